/*
 * Shows a non-cancelable yes/no question for a message and records the user's choice. The
 * constructor inflates and binds the layout, shows the coach image from the offline profile, sets
 * the question text and logs a display event. Yes answers with proposition 0 and no with
 * proposition 1. Each answer is stored and its reply text is sent to the message sender. Ignore
 * marks the question ignored instead. Every handler marks the message read first and dismisses the
 * dialog last.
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

/**
 * Question dialog used for question with 2 Yes/No propositions.
 */
public class QuestionYesNoDialog extends Dialog {

    Context mContext;
    /**
     * Message whose question must list at least two propositions, the yes choice first and the no
     * choice second.
     */
    Message mMessage;

    @Bind(R.id.dialog_question_yes_no_image)
    ImageView coachHead;
    @Bind(R.id.dialog_question_yes_no_question)
    TextView question;
    @Bind(R.id.dialog_question_yes_no_ignore)
    TextView ignore;
    @Bind(R.id.dialog_question_yes_no_no)
    TextView no;
    @Bind(R.id.dialog_question_yes_no_yes)
    TextView yes;

    public static QuestionYesNoDialog newInstance(final Context context, Message message) {
        return  new QuestionYesNoDialog(context, message);
    }

    public QuestionYesNoDialog(final Context context, Message message) {
        super(context);
        mContext = context;
        mMessage = message;
        // Placed before setContentView, because window features cannot be requested after content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, the dialog closes only through its three button handlers.
        setCancelable(false);
        setContentView(R.layout.layout_dialog_question_yes_no);
        // Binding after setContentView lets the lookups find the views in the inflated layout.
        ButterKnife.bind(this);

        // When no coach is set, the layout's default image stays in place.
        CoachType coach = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();

        if (coach != null) {
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coach)));
        }

        question.setText(mMessage.getText());

        Analytics.trackQuestionDisplayed();
    }

    @OnClick(R.id.dialog_question_yes_no_ignore)
    public void onIgnoreClicked() {

        MessageUpdater.markMessagesAsRead(mMessage.getId());
        Analytics.trackQuestionIgnored();
        // In this handler the ignore event is logged before the question is marked ignored; the
        // message was already marked read above.
        MessageUpdater.ignoreMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId());
        dismiss();
    }

    @OnClick(R.id.dialog_question_yes_no_yes)
    public void onYesClicked() {

        MessageUpdater.markMessagesAsRead(mMessage.getId());
        // The yes choice is proposition 0, so the propositions list must put the affirmative
        // option first.
        MessageUpdater.answerMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId(), mMessage.getQuestion().getPropositions().get(0).getId());
        // The stored answer is followed by the proposition's reply text, sent as a message to the
        // original sender.
        MessageUpdater.sendTextMessage(mMessage.getSender().getId(), mMessage.getQuestion().getPropositions().get(0).getReplyText());
        Analytics.trackQuestionAnswered();
        dismiss();
    }

    @OnClick(R.id.dialog_question_yes_no_no)
    public void onNoClicked() {

        MessageUpdater.markMessagesAsRead(mMessage.getId());
        // The no choice is proposition 1; a list with fewer than two entries would fail here.
        MessageUpdater.answerMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId(), mMessage.getQuestion().getPropositions().get(1).getId());
        MessageUpdater.sendTextMessage(mMessage.getSender().getId(), mMessage.getQuestion().getPropositions().get(1).getReplyText());
        Analytics.trackQuestionAnswered();
        dismiss();
    }
}
