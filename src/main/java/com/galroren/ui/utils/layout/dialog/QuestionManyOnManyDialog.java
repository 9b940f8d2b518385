/*
 * Shows a multiple-choice question from a Message in a modal dialog. The constructor fills in the
 * coach image and the question text, then adds one CheckBox per proposition and keeps them in
 * checkboxes. Each checkbox's id is its proposition's position in the question's list, and that id
 * is how the selection is mapped back to propositions. Ignore marks the message read and records
 * the question as ignored. Send works once at least one box is checked: it marks the message read,
 * stores the answer ids, sends a formatted reply to the message's sender and tracks analytics
 * before closing.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

public class QuestionManyOnManyDialog extends Dialog {
    Context mContext;
    Message mMessage;

    /**
     * Holds the checkboxes in proposition order; the list is filled once, in the constructor.
     */
    private List<CheckBox> checkboxes;

    @Bind(R.id.dialog_question_many_on_many_image)
    ImageView coachHead;

    @Bind(R.id.dialog_question_many_on_many_question)
    TextView question;

    @Bind(R.id.dialog_question_many_on_many_propositions)
    LinearLayout propositions;

    @Bind(R.id.dialog_question_many_on_many_ignore)
    TextView ignore;

    @Bind(R.id.dialog_question_many_on_many_send)
    TextView send;

    public QuestionManyOnManyDialog(Context context, Message message) {
        super(context);

        checkboxes = new ArrayList<>();

        mContext = context;
        mMessage = message;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false);
        setContentView(R.layout.layout_dialog_question_many_on_many);
        ButterKnife.bind(this);

        // coach icon
        CoachType coachType = ((IProvideOfflineProfile)Registry.iProvideOfflineProfile().get())
                .getUserProfile().getAccountInfo().getCoach();
        if(coachType != null) {
            coachHead.setImageDrawable(context.getResources().getDrawable(Formatter.formatCoachDrawableResId(coachType)));
        }

        question.setText(mMessage.getText());

        for(QuestionProposition proposition : message.getQuestion().getPropositions()) {
            CheckBox checkBox = new CheckBox(mContext);

            // indexOf returns the first equal element, so two equal propositions would get the
            // same id and both map back to the first one.
            int id = message.getQuestion().getPropositions().indexOf(proposition);

            checkBox.setId(id);
            checkBox.setPadding(
                    mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_question_radio_button_padding_left),
                    0,
                    0,
                    0
            );
            checkBox.setText(proposition.getText());

            checkboxes.add(checkBox);

            propositions.addView(checkBox);
        }

        // The question counts as displayed once per constructed dialog, whether or not the dialog
        // is then shown.
        Analytics.trackQuestionDisplayed();
    }

    public static QuestionManyOnManyDialog newInstance(Context context, Message message) {
        return new QuestionManyOnManyDialog(context, message);
    }

    @OnClick(R.id.dialog_question_many_on_many_ignore)
    public void onIgnoreClicked() {
        MessageUpdater.markMessagesAsRead(mMessage.getId());
        MessageUpdater.ignoreMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId());

        Analytics.trackQuestionIgnored();

        dismiss();
    }

    @OnClick(R.id.dialog_question_many_on_many_send)
    public void onSendClicked() {
        // Send does nothing while no box is checked, so the dialog stays open.
        if(isChecked()) {
            MessageUpdater.markMessagesAsRead(mMessage.getId());
            MessageUpdater.answerMessageQuestion(mMessage.getId(), mMessage.getQuestion().getId(), getSelectedPropositionsIds());
            // The reply text is built from the selected propositions, which are gathered a second
            // time here.
            MessageUpdater.sendTextMessage(mMessage.getSender().getId(), Formatter.formatManyOnManyQuestionReply(getSelectedPropositions()));

            Analytics.trackQuestionAnswered();

            dismiss();
        }
    }

    /**
     * Returns true as soon as any box is checked, and false when there are no propositions.
     */
    public final boolean isChecked() {
        for(CheckBox chk : checkboxes) {
            if(chk.isChecked()) return true;
        }
        return false;
    }

    public final List<QuestionProposition> getSelectedPropositions() {
        List<QuestionProposition> selectedList = new ArrayList<>();

        for(CheckBox chk : checkboxes) {
            if(chk.isChecked()) {
                // The checkbox id is the list position. For example, with boxes 1 and 2 checked
                // among three propositions, the result is the second and third propositions in
                // that order.
                selectedList.add(mMessage.getQuestion().getPropositions().get(chk.getId()));
            }
        }

        return selectedList;
    }

    public final long[] getSelectedPropositionsIds() {
        List<QuestionProposition> selectedPropositions = getSelectedPropositions();
        // The array matches the selected list in size and order, and it is empty when nothing is
        // checked.
        long[] propositionIds = new long[selectedPropositions.size()];

        int i = 0;
        for(QuestionProposition proposition : selectedPropositions) {
            propositionIds[i++] = proposition.getId();
        }

        return propositionIds;
    }
}
