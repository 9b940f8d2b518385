/*
 * Shows a non-cancelable dialog that asks the message's question on a five-step snapping scale,
 * then records either an answer or a refusal. The constructor inflates and binds the layout, shows
 * the coach image from the offline profile, sets the question text, configures the scale and logs
 * a display event. Moving the scale shows the text of the proposition at the chosen index. Send
 * stores that proposition as the answer and replies to the sender with its reply text, while
 * ignore marks the question ignored. Both buttons first mark the message read and then dismiss.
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
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.ui.utils.layout.SnappingSeekBar;
import com.galroren.utils.Formatter;

/**
 * Question dialog used for question with 5 propositions represented by a scale.
 */
public class QuestionScaleFiveDialog extends Dialog {

    Context mContext;
    /**
     * Message whose question and propositions are read by the scale listener and by both click
     * handlers; it must carry a question with at least five propositions in scale order.
     */
    Message mMessage;

    /**
     * The bound view fields are filled by ButterKnife.bind in the constructor and are null before
     * that call.
     */
    @Bind(R.id.dialog_question_scale_five_image)
    ImageView coachHead;
    @Bind(R.id.dialog_question_scale_five_question)
    TextView  question;
    @Bind(R.id.dialog_question_scale_five_selection)
    TextView  selection;
    @Bind(R.id.dialog_question_scale_five_propositions)
    SnappingSeekBar scale;
    @Bind(R.id.dialog_question_scale_five_ignore)
    TextView  ignore;
    @Bind(R.id.dialog_question_scale_five_send)
    TextView  send;

    public static QuestionScaleFiveDialog newInstance(Context context, Message message) {
        return  new QuestionScaleFiveDialog(context, message);
    }

    public QuestionScaleFiveDialog(final Context context, Message message) {
        super(context);
        mContext = context;
        mMessage = message;
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so ignore and send are the
        // only ways out.
        setCancelable(false);
        setContentView(R.layout.layout_dialog_question_scale_five);
        // Binding must follow setContentView, because the lookups search the dialog's content
        // view.
        ButterKnife.bind(this);

        // The chain assumes the offline profile and its account info are present; a null coach
        // leaves the layout's default image in place.
        CoachType coach = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();

        if (coach != null) {
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coach)));
        }

        question.setText(mMessage.getText());

        // Five items give indexes 0 to 4, and index 2 puts the thumb in the middle. The listener
        // is registered only after this initial positioning, so that positioning does not update
        // the selection text.
        scale.setItemsAmount(5);
        scale.setIndicatorSize(10);
        scale.setProgressToIndex(2);
        scale.setOnItemSelectionListener(new SnappingSeekBar.OnItemSelectionListener() {
            @Override
            public void onItemSelected(int selectedIndex, String selectedItem) {
                // selectedIndex is used directly as a list index. For example, index 4 shows the
                // fifth proposition, so the list must be ordered like the scale.
                selection.setText(mMessage.getQuestion().getPropositions().get(selectedIndex).getText());
            }
        });

        Analytics.trackQuestionDisplayed();
    }

    @OnClick(R.id.dialog_question_scale_five_ignore)
    public void onIgnoreClicked() {

        // The message is marked read before the question is marked ignored, so it counts as read
        // even though it was not answered.
        MessageUpdater.markMessagesAsRead(mMessage.getId());
        MessageUpdater.ignoreMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId());
        Analytics.trackQuestionIgnored();
        dismiss();
    }

    @OnClick(R.id.dialog_question_scale_five_send)
    public void onSendClicked() {

        MessageUpdater.markMessagesAsRead(mMessage.getId());

        // The answer is whichever index the scale reports at the moment of the tap.
        QuestionProposition proposition = mMessage.getQuestion().getPropositions().get(scale.getSelectedItemIndex());
        MessageUpdater.answerMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId(), proposition.getId());
        // Besides recording the answer, this sends the proposition's reply text as a text message
        // to the original sender.
        MessageUpdater.sendTextMessage(mMessage.getSender().getId(), proposition.getReplyText());
        Analytics.trackQuestionAnswered();
        dismiss();
    }

}
