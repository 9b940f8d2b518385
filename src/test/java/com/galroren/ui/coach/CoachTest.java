/*
 * Walks the coach screen opened from the navigation drawer. It checks the starting coach label and
 * opens and closes the coach's description dialog. It then switches coach through the selection
 * fragment twice, once confirming and once cancelling. The signed-in user's record in the backend
 * store is checked directly, so a confirmed change must reach the server and a cancelled one must
 * leave it untouched.
 */
package com.galroren.ui.coach;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.DrawerTaps;
import com.galroren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The coach screen from the drawer: read about the coach, change it (OK) or not (cancel). */
@RunWith(RobolectricTestRunner.class)
public class CoachTest {

    /**
     * Drawer row index that DrawerTaps.tapRow uses to reach the coach screen.
     */
    private static final int COACH_ROW = 5;

    private MainActivity main;

    @Test
    public void readAboutMyCoachThenChangeOrCancel() throws Exception {
        final Store.User user = Hosts.signIn("coach@galroren.example");
        main = Hosts.main();
        CoachFragment coach = (CoachFragment) DrawerTaps.tapRow(main, COACH_ROW);
        // A newly signed-in user starts with the relaxed coach.
        assertEquals(main.getString(R.string.coach_relaxed), coach.textViewCoach.getText().toString());

        coach.imageViewCoach.performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.coach_relaxed_description_1),
                ((TextView) about.findViewById(R.id.text_view_dialog_common_description)).getText().toString());
        // Action b closes the description dialog, which the next assert confirms.
        about.findViewById(R.id.text_view_dialog_common_action_b).performClick();
        assertFalse(about.isShowing());

        // Change to the tough coach and confirm: the server has it, the coach screen shows it.
        coach.linearLayoutSwitch.performClick();
        Fragment selection = DrawerTaps.shown(main);
        assertTrue(selection instanceof CoachSelectionFragment);
        click(selection, R.id.linear_layout_coach_tough);
        click(selection, R.id.button_ok);
        // The save is asynchronous, so this waits for both the server-side record and the return
        // to the coach screen.
        Hosts.await(() -> "tough".equals(user.coach) && DrawerTaps.shown(main) instanceof CoachFragment);
        coach = (CoachFragment) DrawerTaps.shown(main);
        assertEquals(main.getString(R.string.coach_tough), coach.textViewCoach.getText().toString());

        // Pick another coach, then cancel: nothing changes.
        coach.linearLayoutSwitch.performClick();
        selection = DrawerTaps.shown(main);
        click(selection, R.id.linear_layout_coach_medical);
        click(selection, R.id.button_cancel);
        coach = (CoachFragment) DrawerTaps.shown(main);
        assertEquals(main.getString(R.string.coach_tough), coach.textViewCoach.getText().toString());
        // The stored coach is still the one confirmed earlier, so cancelling sent nothing.
        assertEquals("tough", user.coach);
    }

    /**
     * Clicks a view in the fragment's layout, then drains the main looper so the click's posted
     * fragment work finishes before the caller inspects the screen.
     */
    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
