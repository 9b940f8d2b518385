/*
 * Exercises the dashboard end to end against the backend store. The tests log cigarettes, correct
 * past and current days, swipe the tip to get a new challenge, switch the chart unit and open the
 * coach's tip. The static helpers are shared with the other dashboard test classes. refresh drives
 * a sync from the toolbar, awaitDialogAfter waits for the next dialog, and setTarget and
 * openTargetBox drive the target dialog fragment inside DashboardFragment. Every check on server
 * state or on a label waits first, because sends and UI updates are asynchronous.
 */
package com.galroren.ui.dashboard;

import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard as a user works it: logging a cigarette, correcting a day from the chart or at the
 * coach's request, a new challenge and its details, the chart's unit and the coach's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void aCigaretteLoggedNowReachesTheServerAndTheArc() throws Exception {
        Store.User user = Hosts.signIn("dashboard-log@galroren.example");
        MainActivity main = Hosts.main();
        main.findViewById(R.id.dashboard_tracking).performClick();
        awaitCount(main, "1");
        main.findViewById(R.id.dashboard_tracking).performClick();
        awaitCount(main, "2");
        // Each tap is sent as its own consumption; the second has type add, and the server's daily
        // total comes to 2.
        Hosts.await(() -> Hosts.backend().store().consumptions(user.id).size() == 2);
        List<Store.Consumption> sent = Hosts.backend().store().consumptions(user.id);
        assertEquals("add", sent.get(1).declarationType);
        assertEquals(2, Hosts.backend().store().dailyConsumptions(user.id).get(0).nbCigs);
    }

    @Test
    public void aPastDayIsCorrectedFromTheChartMarker() throws Exception {
        Store.User user = Hosts.signIn("dashboard-marker@galroren.example");
        Store store = Hosts.backend().store();
        // Seeds 3 cigarettes two days back (2 × 86,400,000 ms) and keeps the day string the store
        // computed, for the comparison later.
        String day = store.addCigarettes(user.id, new Date(System.currentTimeMillis() - 2 * 86400000L), 3).day;
        MainActivity main = Hosts.main();
        refresh(main);
        DashboardChart chart = (DashboardChart) main.findViewById(R.id.line_chart);
        // Waits until the synced chart has something at index 2 before locating the point.
        Hosts.await(() -> chart.getIndex(2) != null);
        // Converts the entry to screen coordinates so the tap lands on its point.
        float[] at = chart.getMarkerPosition(new Entry(3f, 0), 0);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // A down and an up at the same point, 50 ms apart, make the tap that opens the marker.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        ShadowLooper.idleMainLooper();
        assertEquals("3 cigarettes", text(main, R.id.marker_text_view_cigarettes));

        main.findViewById(R.id.marker_button_edit).performClick();
        Dialog intake = awaitDialogAfter(null);
        ((NumberPicker) intake.findViewById(R.id.setup_number_picker)).setValue(5);
        intake.findViewById(R.id.button_ok).performClick();
        Hosts.await(() -> store.consumptions(user.id).size() == 2);
        // The second consumption is the correction: it is saved under the seeded day rather than
        // today, and that day's total becomes 5.
        Store.Consumption edit = store.consumptions(user.id).get(1);
        assertEquals("edit", edit.declarationType);
        assertEquals(day, edit.day);
        assertEquals(5, store.dailyConsumptions(user.id).get(0).nbCigs);
        // Saving the correction hides the marker.
        assertEquals(View.GONE, main.findViewById(R.id.marker).getVisibility());
    }

    @Test
    public void theCoachsEditActionCorrectsToday() throws Exception {
        Store.User user = Hosts.signIn("dashboard-editcig@galroren.example");
        Store store = Hosts.backend().store();
        // A coach action of type editCig; the refresh below delivers it as the edit dialog.
        Store.Message ask = store.addCoachAction(user.id, "How many today, honestly?", "editCig", null);
        MainActivity main = Hosts.main();
        refresh(main);
        Dialog edit = awaitDialogAfter(null);
        ((NumberPicker) edit.findViewById(R.id.dialog_action_edit_cig_number_picker)).setValue(4);
        edit.findViewById(R.id.dialog_action_edit_ok).performClick();
        // The arc shows the corrected 4 for today; the server then holds one edit, and the action
        // message is marked read.
        awaitCount(main, "4");
        Hosts.await(() -> store.consumptions(user.id).size() == 1 && "read".equals(ask.messageStatus));
        assertEquals("edit", store.consumptions(user.id).get(0).declarationType);
        assertEquals(4, store.dailyConsumptions(user.id).get(0).nbCigs);
    }

    @Test
    public void aSwipedTipBringsANewChallengeWhoseDetailsLeadToItsAction() throws Exception {
        Store.User user = Hosts.signIn("dashboard-challenge@galroren.example");
        Store store = Hosts.backend().store();
        MainActivity main = Hosts.main();
        // A new user's first challenge shows as the goal; waiting for it ensures the tip is in
        // place to be swiped.
        Hosts.await(() -> "Choose your coach".equals(text(main, R.id.dashboard_goal_name)));
        View tip = main.findViewById(R.id.tip_layout);
        // A rightward drag to 90% of the tip's width over 200 ms swipes it away. The server marks
        // that challenge aborted, and the next challenge takes the goal's place.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, tip.getWidth() * 0.5f, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, tip.getWidth() * 0.9f, 10, 0));
        Hosts.await(() -> "Set a cigarette target".equals(text(main, R.id.dashboard_goal_name)));
        assertEquals("aborted", store.challenges(user.id).get(0).status);

        // A press and release without movement opens the challenge's details instead of swiping.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Dialog details = awaitDialogAfter(null);
        // The details' action b opens the target dialog fragment, where setting a cigarette target
        // completes the challenge.
        details.findViewById(R.id.text_view_dialog_common_action_b).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = targetDialog(main).getDialog();
        ((EditText) d.findViewById(R.id.edit_text_target_cigarette)).setText("8");
        d.findViewById(R.id.button_ok).performClick();
        // The second challenge succeeds on the server, and the points total then reads 10.
        Hosts.await(() -> "success".equals(store.challenges(user.id).get(1).status));
        Hosts.await(() -> "10".equals(text(main, R.id.text_view_total_points)));
    }

    @Test
    public void theArcSwitchesTheChartsUnitAndTheCoachHeadGivesATip() throws Exception {
        Hosts.signIn("dashboard-unit@galroren.example");
        MainActivity main = Hosts.main();
        // Expected units and arc badges in click order. Starting from cigarettes, each click moves
        // to the next, so the third click returns to cigarettes.
        String[] units = {main.getString(R.string.unit_puffs), main.getString(R.string.unit_nicotine), main.getString(R.string.unit_cigarettes)};
        String[] arc = {main.getString(R.string.puff), main.getString(R.string.mg), main.getString(R.string.cig)};
        assertEquals(main.getString(R.string.unit_cigarettes), text(main, R.id.text_view_chart_unit));
        for (int i = 0; i < units.length; i++) {
            main.findViewById(R.id.consumption_seek_arc).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(units[i], text(main, R.id.text_view_chart_unit));
            assertEquals(arc[i], text(main, R.id.dashboard_badge_type));
        }

        View coach = main.findViewById(R.id.coach_head_container);
        // The coach head's screen rectangle must not overlap the watchers cell.
        assertFalse("the coach head leaves the watchers cell free", Rect.intersects(bounds(coach), bounds(main.findViewById(R.id.dashboard_watchers))));
        coach.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        coach.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog tip = awaitDialogAfter(null);
        assertEquals(main.getString(R.string.dialog_coach_tip_title), text(tip, R.id.text_view_dialog_common_title_title));
        // The tip is drawn from the relaxed coach's messages, the coach a new user starts with.
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.coach_details_message_relaxed))
                .contains(text(tip, R.id.text_view_dialog_common_description)));
    }

    /** Where the view is on the screen. */
    private static Rect bounds(View view) {
        // getLocationOnScreen fills x then y, and the rectangle spans from there by the view's
        // width and height.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Waits for a dialog other than the given one to show, and returns it. */
    static Dialog awaitDialogAfter(Dialog previous) throws Exception {
        // Each poll calls getLatestDialog afresh. Requiring isShowing skips a dialog that is
        // created but not yet shown, or already dismissed. Comparing identity with previous keeps
        // the same dialog from being returned twice.
        Hosts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the toolbar's refresh and waits for the sync to end. */
    static void refresh(MainActivity main) throws Exception {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Runs the refresh menu action as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // The refresh item holds an action view while the sync runs, so its removal marks the end
        // of the sync.
        Hosts.await(() -> toolbar.getMenu().findItem(R.id.action_refresh).getActionView() == null);
    }

    /** Opens the target box, picks the kind, types the value and presses OK. */
    static void setTarget(MainActivity main, boolean cigarettes, String value) {
        Dialog d = openTargetBox(main);
        // Picks the target kind first, then types into that kind's own field.
        d.findViewById(cigarettes ? R.id.linear_layout_target_cigarette : R.id.linear_layout_target_puff).performClick();
        ((EditText) d.findViewById(cigarettes ? R.id.edit_text_target_cigarette : R.id.edit_text_target_puffs)).setText(value);
        d.findViewById(R.id.button_ok).performClick();
        // Drains the looper so work posted by OK, such as the dismissal, runs before the caller
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the dashboard's target cell; returns the target box it opens. */
    static Dialog openTargetBox(MainActivity main) {
        main.findViewById(R.id.dashboard_target).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the dialog of the fragment that the tap added to the dashboard's child fragment
        // manager.
        return targetDialog(main).getDialog();
    }

    /**
     * Searches DashboardFragment's child fragments for the target dialog. The cast fails if
     * container_body holds another fragment, and the method returns null when no target dialog is
     * attached.
     */
    static DialogFragment targetDialog(MainActivity main) {
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        for (android.support.v4.app.Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            if (f instanceof SetTargetDialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    /**
     * Waits until the arc's count badge reads exactly the given text.
     */
    static void awaitCount(MainActivity main, String count) throws Exception {
        Hosts.await(() -> count.equals(text(main, R.id.dashboard_badge_count)));
    }

    /**
     * The id must name a TextView in the activity, or the cast fails.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
