/*
 * Seeds the backend store with a coach message, questions of every kind and two proposed
 * challenges. It then syncs the dashboard, which shows one dialog per item, and each dialog is
 * handled in turn. The loop picks its action from the dialog's class. The asserts afterwards read
 * the store to check that every answer, ignore, acceptance and refusal was sent and that each
 * message was marked read. The second test answers a question on the server between the dialog
 * opening and the local tap, and checks that the server's answer wins with nothing left queued for
 * offline sync.
 */
package com.galroren.ui.dashboard;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.MessagesService;
import com.galroren.core.Registry;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.QuestionStatus;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;
import com.galroren.ui.utils.layout.dialog.ChallengeProposeDialog;
import com.galroren.ui.utils.layout.dialog.CoachMessageDialog;
import com.galroren.ui.utils.layout.dialog.QuestionManyOnManyDialog;
import com.galroren.ui.utils.layout.dialog.QuestionOneOnManyDialog;
import com.galroren.ui.utils.layout.dialog.QuestionScaleFiveDialog;
import com.galroren.ui.utils.layout.dialog.QuestionScaleTenDialog;
import com.galroren.ui.utils.layout.dialog.QuestionYesNoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galroren.ui.dashboard.DashboardTest.awaitDialogAfter;
import static com.galroren.ui.dashboard.DashboardTest.refresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The coach's prompts the dashboard opens one after another, answered, ignored, accepted or
 * refused, and a question answered on another phone first.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachPromptsTest {

    /**
     * Two labels used both as yes/no choices and as reply texts; for a yes/no question, answer 1
     * is the first label.
     */
    private static final List<String> YES_NO = Arrays.asList("Yes", "No");

    @Test
    public void eachPromptIsAnsweredIgnoredAcceptedOrRefusedInTurn() throws Exception {
        Store.User user = Hosts.signIn("dashboard-coach@galroren.example");
        Store store = Hosts.backend().store();
        Store.Message text = store.addCoachMessage(user.id, "Well done today.");
        Store.Message yesNo = store.addCoachQuestion(user.id, "Did you sleep well?", "yesOrNo", YES_NO, Arrays.asList("Great!", "Rest tonight."));
        Store.Message one = store.addCoachQuestion(user.id, "When do you smoke most?", "oneOnMany", YES_NO, YES_NO);
        Store.Message many = store.addCoachQuestion(user.id, "What helps you?", "manyOnMany",
                Arrays.asList("Sport", "Friends", "Tea"), Arrays.asList("Run!", "Call them.", "Brew one."));
        // scale(5) gives the choices 1 to 5, used both as the propositions and as the replies.
        Store.Message five = store.addCoachQuestion(user.id, "How strong is the craving?", "scale5", scale(5), scale(5));
        Store.Message ten = store.addCoachQuestion(user.id, "How tired are you?", "scale10", scale(10), scale(10));
        Store.Challenge accepted = store.addProposedChallenge(user.id, "ChallengeAddWatcherDuration");
        Store.Challenge refused = store.addProposedChallenge(user.id, "ChallengeAlertCravingDuration");
        MainActivity main = Hosts.main();
        refresh(main);

        // Starts null so the first wait accepts any showing dialog; each later pass waits for a
        // dialog other than the one just handled.
        Dialog d = null;
        // Eight items were seeded: one plain message, five questions and two challenges, so eight
        // dialogs are expected. Their order does not matter because each pass branches on the
        // dialog's type.
        for (int shown = 0; shown < 8; shown++) {
            d = awaitDialogAfter(d);
            if (d instanceof CoachMessageDialog) {
                d.findViewById(R.id.dialog_coach_message_ok).performClick();
            } else if (d instanceof QuestionYesNoDialog) {
                d.findViewById(R.id.dialog_question_yes_no_yes).performClick();
            } else if (d instanceof QuestionOneOnManyDialog) {
                d.findViewById(R.id.dialog_question_one_on_many_ignore).performClick();
            } else if (d instanceof QuestionManyOnManyDialog) {
                // Checks the first and third boxes, which later show up as answers 1 and 3 and as
                // the reply "Run!, Brew one.".
                LinearLayout boxes = (LinearLayout) d.findViewById(R.id.dialog_question_many_on_many_propositions);
                ((CheckBox) boxes.getChildAt(0)).performClick();
                ((CheckBox) boxes.getChildAt(2)).performClick();
                d.findViewById(R.id.dialog_question_many_on_many_send).performClick();
            } else if (d instanceof QuestionScaleFiveDialog) {
                View bar = d.findViewById(R.id.dialog_question_scale_five_propositions);
                // Drags across the bar so it lands on its last value; the selection label must
                // read 5 before sending.
                slideToEnd(bar);
                assertEquals("5", ((TextView) d.findViewById(R.id.dialog_question_scale_five_selection)).getText().toString());
                d.findViewById(R.id.dialog_question_scale_five_send).performClick();
            } else if (d instanceof QuestionScaleTenDialog) {
                d.findViewById(R.id.dialog_question_scale_ten_ignore).performClick();
            } else {
                // Only challenge proposals remain at this point, so any other dialog class fails
                // this cast.
                ChallengeProposeDialog c = (ChallengeProposeDialog) d;
                // The two proposals are told apart by title: the one matching the accepted
                // challenge's display name is accepted, and the other is refused.
                boolean accept = accepted.displayName.equals(((TextView) c.findViewById(R.id.dialog_action_challenge_challenge_title)).getText().toString());
                c.findViewById(accept ? R.id.dialog_action_challenge_accept : R.id.dialog_action_challenge_refuse).performClick();
            }
            // Drains posted work so the dismissal and the next dialog's show both run before the
            // following wait.
            ShadowLooper.idleMainLooper();
        }
        // No new dialog opened after the eighth, so the latest dialog is the last one handled and
        // must be closed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Waits for the last sends to land: the refusal, the ignored ten-point question, and three
        // user replies. Only the yes/no, many-on-many and scale-five answers produce replies;
        // ignoring sends none.
        Hosts.await(() -> "refused".equals(refused.status) && "ignored".equals(ten.question.questionStatus)
                && store.messages(user.id).stream().filter(m -> m.senderId == user.id).count() == 3);
        // Answers are stored as 1-based indices, so "Yes" is 1.
        assertEquals(Arrays.asList(1L), yesNo.question.answers);
        assertEquals("ignored", one.question.questionStatus);
        assertEquals(Arrays.asList(1L, 3L), many.question.answers);
        assertEquals(Arrays.asList(5L), five.question.answers);
        // An accepted challenge is ongoing on the server.
        assertEquals("onGoing", accepted.status);
        for (Store.Message m : Arrays.asList(text, yesNo, one, many, five, ten)) {
            assertEquals("read", m.messageStatus);
        }
        List<String> replies = new ArrayList<>();
        store.messages(user.id).stream().filter(m -> m.senderId == user.id).forEach(m -> replies.add(m.text));
        // Each reply text comes from the seeded reply lists: the chosen yes/no reply, the chosen
        // many-on-many replies joined by a comma and space, and the scale value.
        assertTrue(replies.containsAll(Arrays.asList("Great!", "Run!, Brew one.", "5")));

        // The server judges the accepted challenge, and its proposal shows the result.
        store.finishChallenge(accepted.id, "success");
        refresh(main);
        // Finds the proposal message by its challenge id; get() fails the test if no message
        // refers to that challenge.
        long proposal = store.messages(user.id).stream().filter(m -> m.challengeId != null && m.challengeId == accepted.id).findFirst().get().id;
        assertEquals(ChallengeStatus.SUCCESS, MessagesService.getMessage(proposal).getChallenge().getStatus());
    }

    @Test
    public void aQuestionAlreadyAnsweredOnAnotherPhoneKeepsThatAnswer() throws Exception {
        Store.User user = Hosts.signIn("dashboard-coach-twice@galroren.example");
        Store store = Hosts.backend().store();
        Store.Message yesNo = store.addCoachQuestion(user.id, "Did you walk today?", "yesOrNo", YES_NO, Arrays.asList("Good.", "Tomorrow then."));
        MainActivity main = Hosts.main();
        refresh(main);
        Dialog d = awaitDialogAfter(null);
        assertTrue(d instanceof QuestionYesNoDialog);

        // The store records answer 2 ("No") before the local tap, as another phone would.
        store.answerQuestion(user.id, yesNo.id, 2);
        d.findViewById(R.id.dialog_question_yes_no_yes).performClick();
        // The message turns read on the server only once the tap has been processed, so this waits
        // for that.
        Hosts.await(() -> "read".equals(yesNo.messageStatus));
        refresh(main);
        // The server keeps the earlier answer 2; the local "Yes" did not replace it.
        assertEquals(Arrays.asList(2L), yesNo.question.answers);
        // The offline sync queue holds no pending answer, so the local answer was not kept for a
        // retry.
        assertTrue(Registry.iCanSyncOffline().get().getPendingMessageQuestionAnswers().isEmpty());
        assertEquals(QuestionStatus.REPLIED, MessagesService.getMessage(yesNo.id).getQuestion().getStatus());
    }

    /**
     * Returns the strings "1" to "n"; an n of 0 or less gives an empty list.
     */
    private static List<String> scale(int n) {
        List<String> values = new ArrayList<>();
        for (int i = 1; i <= n; i++) values.add(Integer.toString(i));
        return values;
    }

    /**
     * Presses at x = 1, moves through the middle and lifts one pixel short of the right edge, all
     * along the vertical centre, with event times of 0, 10 and 20 ms. The bar must already be laid
     * out; otherwise width and height are 0 and the points collapse toward the origin.
     */
    private static void slideToEnd(View bar) {
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
    }
}
