/*
 * Shows a single-choice question from a Message in a modal dialog. The proposition texts are
 * listed on a NumberPicker wheel whose value is the index of the chosen proposition. The
 * constructor fills in the coach image and the question text and sets up the wheel. Ignore marks
 * the message read, records the question as ignored and closes the dialog. Send always has a
 * selection, so it marks the message read, stores the answer, sends the proposition's own reply
 * text to the message's sender and closes the dialog.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.utils.Formatter;

public class QuestionOneOnManyDialog extends Dialog {
    Context mContext;
    Message mMessage;

    @Bind(R.id.dialog_question_one_on_many_image)
    ImageView coachHead;

    @Bind(R.id.dialog_question_one_on_many_question)
    TextView question;

    @Bind(R.id.dialog_question_one_on_many_propositions)
    NumberPicker propositions;

    @Bind(R.id.dialog_question_one_on_many_ignore)
    TextView ignore;

    @Bind(R.id.dialog_question_one_on_many_send)
    TextView send;

    public static QuestionOneOnManyDialog newInstance(Context context, Message message) {
        return new QuestionOneOnManyDialog(context, message);
    }

    public QuestionOneOnManyDialog(Context context, Message message) {
        super(context);

        mContext = context;
        mMessage = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false);
        setContentView(R.layout.layout_dialog_question_one_on_many);
        ButterKnife.bind(this);

        // coach icon
        CoachType coachType = ((IProvideOfflineProfile)Registry.iProvideOfflineProfile().get())
                .getUserProfile().getAccountInfo().getCoach();
        if(coachType != null) {
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType)));
        }

        question.setText(mMessage.getText());

        String[] propArray = new String[message.getQuestion().getPropositions().size()];
        int index = 0;

        propositions.setMinValue(0);
        // The range 0 to size - 1 makes each picker value a list index; for example, three
        // propositions give values 0, 1 and 2.
        propositions.setMaxValue(message.getQuestion().getPropositions().size() - 1);

        for(QuestionProposition prop : message.getQuestion().getPropositions()) {
            propArray[index++] = prop.getText();
        }
        // NumberPicker needs one displayed value per value in the range, and propArray has that
        // because it is sized from the same list.
        propositions.setDisplayedValues(propArray);
        // Without wrapping, the wheel stops at the first and last proposition.
        propositions.setWrapSelectorWheel(false);

        // Blocking descendant focus keeps the picker's own text field from taking focus, so the
        // value is picked by scrolling rather than typed.
        propositions.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Analytics.trackQuestionDisplayed();
    }

    @OnClick(R.id.dialog_question_one_on_many_ignore)
    public void onIgnoreClicked() {
        MessageUpdater.markMessagesAsRead(mMessage.getId());
        MessageUpdater.ignoreMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId());

        Analytics.trackQuestionIgnored();

        dismiss();
    }

    @OnClick(R.id.dialog_question_one_on_many_send)
    public void onSendClicked() {
        MessageUpdater.markMessagesAsRead(mMessage.getId());

        // The picker value is the index; for example, the wheel on its second entry gives 1, which
        // selects the second proposition.
        QuestionProposition proposition = mMessage.getQuestion().getPropositions().get(propositions.getValue());
        MessageUpdater.answerMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId(), proposition.getId());
        MessageUpdater.sendTextMessage(mMessage.getSender().getId(), proposition.getReplyText());

        Analytics.trackQuestionAnswered();

        dismiss();
    }
}
