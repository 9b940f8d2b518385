/*
 * Shows one coach message with the coach's image and closes only through its OK button. Building
 * the dialog records a displayed event; pressing OK records a read event, marks the message as
 * read by id and dismisses.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.utils.Formatter;

public class CoachMessageDialog extends Dialog {

    Context mContext;
    Message mMessage;

    @Bind(R.id.dialog_coach_message_image) ImageView coachHead;
    @Bind(R.id.dialog_coach_message_message) TextView messageView;

    public static CoachMessageDialog newInstance(Context context, Message message){
        return new CoachMessageDialog(context, message);
    }

    public CoachMessageDialog(Context context, final Message message) {
        super(context);
        mContext = context;
        mMessage = message;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the read tracking and the mark-read step can only happen through OK.
        this.setCancelable(false);
        setContentView(R.layout.layout_dialog_coach_message);
        // Must follow setContentView, since the bound views come from the inflated layout.
        ButterKnife.bind(this);

        //Formatting image
        CoachType type = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
        // With no coach set, the image view keeps its layout default.
        if (type != null){
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(type)));
        }

        //Formatting message
        messageView.setText(message.getText());

        //Analytics
        Analytics.trackCoachMessageDisplayed();
        // The read event is sent, and the message is marked read, when the user taps OK.
    }

    @OnClick(R.id.dialog_coach_message_ok)
    public void onMessageRead(){
        // Tracking runs before the message update and before dismiss, so each OK press records one
        // read event.
        Analytics.trackCoachMessageRead();

        //Marking as read
        MessageUpdater.markMessagesAsRead(mMessage.getId());
        dismiss();
    }
}
