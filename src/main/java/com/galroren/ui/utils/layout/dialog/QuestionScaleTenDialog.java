/*
 * Shows a non-cancelable dialog that asks the message's question on a ten-step snapping scale and
 * records an answer or an ignore. The constructor inflates and binds the layout, shows the coach
 * image from the offline profile, sets the question text, configures the scale and logs a display
 * event. The scale's listener keeps the selection text in step with the proposition at the chosen
 * index. Send stores that proposition as the answer and sends its reply text to the message
 * sender, while ignore marks the question ignored. Both handlers mark the message read first and
 * dismiss the dialog last.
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
 * Question dialog used for question with 10 propositions represented by a scale.
 */
public class QuestionScaleTenDialog extends Dialog {

    Context mContext;
    /**
     * The question carried by this message must hold at least ten propositions, ordered the same
     * way as the scale positions.
     */
    Message mMessage;

    @Bind(R.id.dialog_question_scale_ten_image)
    ImageView coachHead;
    @Bind(R.id.dialog_question_scale_ten_question)
    TextView  question;
    @Bind(R.id.dialog_question_scale_five_selection)
    TextView  selection;
    @Bind(R.id.dialog_question_scale_ten_propositions)
    SnappingSeekBar scale;
    @Bind(R.id.dialog_question_scale_ten_ignore)
    TextView  ignore;
    @Bind(R.id.dialog_question_scale_ten_send)
    TextView  send;

    public static QuestionScaleTenDialog newInstance(Context context, Message message) {
        return  new QuestionScaleTenDialog(context, message);
    }

    public QuestionScaleTenDialog(final Context context, Message message) {
        super(context);
        mContext = context;
        mMessage = message;
        // Requested before setContentView, since window features cannot be changed after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the ignore and send handlers ever dismiss the dialog.
        setCancelable(false);
        setContentView(R.layout.layout_dialog_question_scale_ten);
        // The views are resolved from the content view set just above, so this call cannot move
        // earlier.
        ButterKnife.bind(this);

        // If the coach is null, the coach image keeps whatever the layout defines.
        CoachType coach = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();

        if (coach != null) {
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coach)));
        }

        question.setText(mMessage.getText());

        // Ten items give indexes 0 to 9. Starting at index 5 places the thumb on the sixth
        // position, because an even count has no exact middle.
        scale.setItemsAmount(10);
        scale.setIndicatorSize(10);
        scale.setProgressToIndex(5);
        // Registered after the starting index is set, so the selection text only changes once the
        // user moves the scale.
        scale.setOnItemSelectionListener(new SnappingSeekBar.OnItemSelectionListener() {
            @Override
            public void onItemSelected(int selectedIndex, String selectedItem) {
                // The index maps straight into the propositions list. For example, index 9 shows
                // the tenth proposition's text.
                selection.setText(mMessage.getQuestion().getPropositions().get(selectedIndex).getText());
            }
        });

        Analytics.trackQuestionDisplayed();
    }

    @OnClick(R.id.dialog_question_scale_ten_ignore)
    public void onIgnoreClicked() {

        // The message counts as read whether the question is ignored or answered.
        MessageUpdater.markMessagesAsRead(mMessage.getId());
        MessageUpdater.ignoreMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId());
        Analytics.trackQuestionIgnored();
        dismiss();
    }

    @OnClick(R.id.dialog_question_scale_ten_send)
    public void onSendClicked() {

        MessageUpdater.markMessagesAsRead(mMessage.getId());

        // A selected index beyond the list's size would fail here, so the scale's item count and
        // the number of propositions must agree.
        QuestionProposition proposition = mMessage.getQuestion().getPropositions().get(scale.getSelectedItemIndex());
        MessageUpdater.answerMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId(), proposition.getId());
        // The chosen proposition's reply text goes back to the sender as a text message, in
        // addition to the recorded answer.
        MessageUpdater.sendTextMessage(mMessage.getSender().getId(), proposition.getReplyText());
        Analytics.trackQuestionAnswered();
        dismiss();
    }

}
