/*
 * Robolectric tests of the tutorial that the dashboard offers right after sign-up. One test takes
 * the tutorial and drives each step in turn: tracking, target, a swipe on the tip, the consumption
 * arc and the coach. It checks the tutorial title after each step, then waits for the backend to
 * record the tutorial challenge, for the achievement dialog to appear and for the user's points to
 * reach 5. The other test declines the offer, then checks that the dashboard's stored flag is off
 * and that a fresh MainActivity shows no new dialog. Both tests wait on background work through
 * Hosts.await.
 */
package com.galroren.ui.dashboard;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.DrawerTaps;
import com.galroren.ui.MainActivity;
import com.galroren.ui.utils.layout.dialog.TutorialAccessPropositionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.galroren.ui.dashboard.DashboardTest.targetDialog;
import static com.galroren.ui.dashboard.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The tutorial the dashboard offers after sign-up: taken step by step up to its challenge, or
 * declined for good.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theTutorialTakenStepByStepWinsItsChallenge() throws Exception {
        // The backend store is kept so the test can later read this user's challenges and points
        // directly.
        Store store = Hosts.backend().store();
        SessionService.signUp("tutorial-tour@galroren.example", "secret1");
        Store.User user = store.userByEmail("tutorial-tour@galroren.example");
        MainActivity main = Hosts.main();
        // The first dialog after sign-up must be the tutorial offer; action b takes the tutorial,
        // while action a declines it, as the second test shows.
        Dialog offer = DashboardTest.awaitDialogAfter(null);
        assertTrue(offer instanceof TutorialAccessPropositionDialog);
        offer.findViewById(R.id.text_view_dialog_common_action_b).performClick();
        assertEquals(main.getString(R.string.title_tutorial), main.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.popup_tutorial_1_title), text(main, R.id.tutorial_title));

        // Opening tracking shows the marker, and confirming its edit dialog moves the title
        // straight to the third popup.
        main.findViewById(R.id.dashboard_tracking).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.marker).getVisibility());
        main.findViewById(R.id.marker_button_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.popup_tutorial_3_title), text(main, R.id.tutorial_title));

        main.findViewById(R.id.dashboard_target).performClick();
        // Idling lets the target dialog attach before targetDialog reads it; the target typed into
        // it is 9.
        ShadowLooper.idleMainLooper();
        ((EditText) targetDialog(main).getDialog().findViewById(R.id.edit_text_target_cigarette)).setText("9");
        targetDialog(main).getDialog().findViewById(R.id.button_ok).performClick();
        // The saved target reaches the tutorial only after the looper runs, so the step-4 title is
        // checked after this idle.
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.popup_tutorial_4_title), text(main, R.id.tutorial_title));

        View tip = main.findViewById(R.id.tip_layout);
        // The tip appears asynchronously, and its width must be laid out before the swipe
        // coordinates below are computed from it.
        Hosts.await(() -> tip.getVisibility() == View.VISIBLE);
        // The swipe goes down at x=10, moves to half the width at 100 ms, and lifts at 90% of the
        // width at 200 ms, which is a horizontal drag across most of the tip.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, tip.getWidth() * 0.5f, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, tip.getWidth() * 0.9f, 10, 0));
        Hosts.await(() -> main.getString(R.string.popup_tutorial_5_title).equals(text(main, R.id.tutorial_title)));

        // Three taps on the arc, each followed by an idle, take the title from the fifth popup to
        // the eighth.
        for (int mode = 0; mode < 3; mode++) {
            main.findViewById(R.id.consumption_seek_arc).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(main.getString(R.string.popup_tutorial_8_title), text(main, R.id.tutorial_title));
        View coach = main.findViewById(R.id.coach_head_container);
        // A tap on the coach head: down and up at the same point, 50 ms apart.
        coach.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        coach.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Ending the tutorial is confirmed on the backend by a challenge of type
        // ChallengeTutorialDuration.
        Hosts.await(() -> store.challenges(user.id).stream().anyMatch(c -> "ChallengeTutorialDuration".equals(c.challengeType)));
        // The current dialog is remembered so the wait below ends only when a different one
        // appears. The one-second idle then settles that dialog before its text is read.
        Dialog before = ShadowDialog.getLatestDialog();
        Hosts.await(() -> ShadowDialog.getLatestDialog() != before);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog completed = ShadowDialog.getLatestDialog();
        assertEquals("Discover GalroRen", text(completed, R.id.text_view_achievement));
        completed.findViewById(R.id.button_ok).performClick();
        assertEquals(main.getString(R.string.title_dashboard), main.getSupportActionBar().getTitle());
        // The points are credited asynchronously, so the test waits for the total to reach 5
        // instead of asserting it at once.
        Hosts.await(() -> store.points(user.id) == 5);
    }

    @Test
    public void aDeclinedTutorialIsNotOfferedAgain() throws Exception {
        // Only starts the backend; this test never reads its store.
        Hosts.backend();
        SessionService.signUp("tutorial-notour@galroren.example", "secret1");
        MainActivity first = Hosts.main();
        Dialog offer = DashboardTest.awaitDialogAfter(null);
        assertTrue(offer instanceof TutorialAccessPropositionDialog);
        offer.findViewById(R.id.text_view_dialog_common_action_a).performClick();
        // Action a declines the offer and closes it.
        assertTrue(!offer.isShowing());
        // The decline is kept in the offline dashboard, and that flag is what stops later offers.
        assertFalse(Registry.iProvideOfflineDashboard().get().getDashboard().getShowTutorial());
        // The next MainActivity is built from scratch, which replays the dashboard's start-up.
        DrawerTaps.leave(first);
        MainActivity again = Hosts.main();
        // A filled goal name shows that the dashboard has loaded, so any new offer would already
        // have been shown.
        Hosts.await(() -> !text(again, R.id.dashboard_goal_name).isEmpty());
        // assertSame compares identity: the latest dialog must still be the declined offer itself.
        assertSame("no new offer", offer, ShadowDialog.getLatestDialog());
    }
}
