/*
 * Shows a proposed challenge from a coach message and lets the user accept or refuse it, then
 * closes. The constructor inflates the layout, binds views, fills in the coach image, message text
 * and challenge details, and marks the message as read straight away. Each button sends the choice
 * for the message's challenge id and dismisses.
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
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.updaters.ChallengeUpdater;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.utils.Formatter;

public class ChallengeProposeDialog extends Dialog {

    Context mContext;
    Message mMessage;

    /**
     * These view fields are null until ButterKnife.bind runs in the constructor, so they must not
     * be touched before that call.
     */
    @Bind(R.id.dialog_action_challenge_image) ImageView coachHead;
    @Bind(R.id.dialog_action_challenge_message) TextView challenge;
    @Bind(R.id.dialog_action_challenge_challenge_title) TextView title;
    @Bind(R.id.dialog_action_challenge_challenge_description) TextView description;
    @Bind(R.id.dialog_action_challenge_refuse) TextView refuse;
    @Bind(R.id.dialog_action_challenge_accept) TextView accept;

    public static ChallengeProposeDialog newInstance(Context context, Message message) {
        return new ChallengeProposeDialog(context, message);
    }

    public ChallengeProposeDialog(Context context, final Message message) {
        super(context);
        mContext = context;
        mMessage = message;
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close the dialog, so it ends only through accept or refuse.
        this.setCancelable(false);
        setContentView(R.layout.layout_dialog_action_challenge);
        // Binding must follow setContentView, because the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        //Formatting challenge dialog
        CoachType type = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
        // With no coach set, the image view keeps whatever its layout defines.
        if (type != null){
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(type)));
        }
        challenge.setText(mMessage.getText());
        // The message must carry a challenge, since the title, the description and both button
        // handlers all read it.
        title.setText(mMessage.getChallenge().getDisplayName());
        description.setText(mMessage.getChallenge().getDescription());

        //Marking as read
        MessageUpdater.markMessagesAsRead(mMessage.getId());
    }

    @OnClick(R.id.dialog_action_challenge_refuse)
    public void onRefuseClicked(){
        // Refusing uses the challenge id, not the message id; the dialog then closes.
        ChallengeUpdater.refuseChallenge(mMessage.getChallenge().getId());
        dismiss();
    }

    @OnClick(R.id.dialog_action_challenge_accept)
    public void onAcceptClicked(){
        // Accepting mirrors refusing: the challenge is sent by id, then the dialog closes.
        ChallengeUpdater.acceptChallenge(mMessage.getChallenge().getId());
        dismiss();
    }
}
