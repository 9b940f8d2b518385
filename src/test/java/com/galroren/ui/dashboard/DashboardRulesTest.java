/*
 * Checks the rules behind the dashboard through the UI and the backend store. These cover when the
 * over-target warning opens, how each kind of target is capped and sent, and which day a
 * correction is saved under. Targets are set through DashboardTest's setTarget. Each step waits
 * for the target label or the cigarette count before asserting, since the app updates them
 * asynchronously. Dialogs are compared by identity with the latest shown one to prove that no new
 * dialog opened.
 */
package com.galroren.ui.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.updaters.ConsumptionUpdater;
import com.galroren.core.utils.YearMonthDay;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;
import com.galroren.ui.utils.layout.dialog.OverTargetDialog;
import com.galroren.ui.watcher.WatcherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import static com.galroren.ui.dashboard.DashboardTest.awaitCount;
import static com.galroren.ui.dashboard.DashboardTest.setTarget;
import static com.galroren.ui.dashboard.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the dashboard's jobs rest on: the over-target warning, the two kinds of target and
 * their limits, and the day a past day's correction lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    @Test
    public void theWarningOpensOnlyWhenTheCigaretteCountReachesACigaretteTarget() throws Exception {
        Hosts.signIn("dashboard-over@galroren.example");
        MainActivity main = Hosts.main();
        setTarget(main, false, "1");
        Hosts.await(() -> "1 puff a day".equals(text(main, R.id.label_nbr_target)));
        // Remembers the latest dialog so the identity checks below can tell whether a new one
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(main, "1");
        tap(main, "2");
        assertSame("a puff target never warns of cigarettes", before, ShadowDialog.getLatestDialog());

        setTarget(main, true, "3");
        Hosts.await(() -> "3 cigarettes a day".equals(text(main, R.id.label_nbr_target)));
        before = ShadowDialog.getLatestDialog();
        tap(main, "3");
        // With a target of 3, the third cigarette opens nothing; only the fourth, one over the
        // target, brings up the warning.
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(main, "4");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof OverTargetDialog && warning.isShowing());
        // A fifth cigarette, two over the target, must not open another warning.
        tap(main, "5");
        assertSame("past the target it warns no more", warning, ShadowDialog.getLatestDialog());
        assertTrue(!warning.isShowing());
    }

    @Test
    public void anEditThatCrossesTheTargetWarnsAndTheWarningLeadsToTheWatchers() throws Exception {
        Store.User user = Hosts.signIn("dashboard-cross@galroren.example");
        MainActivity main = Hosts.main();
        setTarget(main, true, "3");
        Hosts.await(() -> "3 cigarettes a day".equals(text(main, R.id.label_nbr_target)));
        // The coach's editCig action is picked up by the refresh and opens the edit dialog as the
        // first new dialog.
        Hosts.backend().store().addCoachAction(user.id, "How many today?", "editCig", null);
        DashboardTest.refresh(main);
        Dialog edit = DashboardTest.awaitDialogAfter(null);
        ((NumberPicker) edit.findViewById(R.id.dialog_action_edit_cig_number_picker)).setValue(5);
        // Setting today to 5 against a target of 3 crosses the target in one step, and it must
        // warn just as tapping past the target does.
        edit.findViewById(R.id.dialog_action_edit_ok).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof OverTargetDialog && warning.isShowing());
        // Action b of the warning switches the main container to the watchers screen.
        warning.findViewById(R.id.text_view_dialog_common_action_b).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof WatcherFragment);
    }

    @Test
    public void eachKindOfTargetKeepsItsDigitsAndAnUnchangedTargetIsNotSent() throws Exception {
        Store.User user = Hosts.signIn("dashboard-kinds@galroren.example");
        Store store = Hosts.backend().store();
        MainActivity main = Hosts.main();
        // Opens the box only to measure its width, then dismisses it before any target is set.
        View box = DashboardTest.openTargetBox(main).getWindow().getDecorView();
        assertTrue("the target box is as wide as a dialog in portrait", box.getWidth() >= main.getWindow().getDecorView().getWidth() * 0.9);
        DashboardTest.targetDialog(main).dismiss();
        // Typing 100 into the cigarette field ends up as 10 on the server, so the cigarette target
        // keeps two digits.
        setTarget(main, true, "100");
        Hosts.await(() -> store.targets(user.id).size() == 1);
        assertEquals("cig", store.targets(user.id).get(0).targetType);
        assertEquals(10, store.targets(user.id).get(0).value);
        Hosts.await(() -> "10 cigarettes a day".equals(text(main, R.id.label_nbr_target)));
        assertEquals(main.getString(R.string.unit_cigarettes), text(main, R.id.text_view_chart_unit));

        // Setting the cigarette target again to its current 10 adds no stored target, so the next
        // wait for two targets counts only the puff target; 1000 typed as puffs ends up as 100.
        setTarget(main, true, "10");
        setTarget(main, false, "1000");
        Hosts.await(() -> store.targets(user.id).size() == 2);
        assertEquals("puff", store.targets(user.id).get(1).targetType);
        assertEquals(100, store.targets(user.id).get(1).value);
        Hosts.await(() -> "100 puffs a day".equals(text(main, R.id.label_nbr_target)));
        assertEquals(main.getString(R.string.unit_puffs), text(main, R.id.text_view_chart_unit));
        // Two changeTarget events, one per real change; the unchanged 10 sent none.
        assertEquals(2, store.events(user.id).stream().filter(e -> "changeTarget".equals(e.eventType)).count());
    }

    /** Logs a cigarette and waits for the arc to count it. */
    private static void tap(MainActivity main, String count) throws Exception {
        main.findViewById(R.id.dashboard_tracking).performClick();
        awaitCount(main, count);
    }

    @Test
    public void aPastDayCorrectedWestOfUtcStaysOnThatDay() throws Exception {
        // Saves the default zone so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Store.User user = Hosts.signIn("dashboard-west@galroren.example");
            // In New York this day is 25 hours long: clocks go back on its night.
            YearMonthDay day = new YearMonthDay(2026, 11, 1);
            // Corrects a past day through ConsumptionUpdater directly, bypassing the UI; the
            // stored day string must equal the YearMonthDay's own, so no zone offset shifts the
            // correction onto a neighbouring day.
            ConsumptionUpdater.changeCigarettes(day, 4);
            Hosts.await(() -> Hosts.backend().store().consumptions(user.id).size() == 1);
            assertEquals(day.toString(), Hosts.backend().store().consumptions(user.id).get(0).day);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
