/*
 * Signs in, opens MainActivity and drives it by taps. Each drawer row in the screens table must
 * open its fragment, and back must restore the dashboard with its title. The profile header
 * toggles the appbar_user_profile view, and row 7 starts a mail intent. The second test adds a
 * device in the backend, refreshes from the toolbar and checks that the battery item appears and
 * opens device settings showing the device's level.
 */
package com.galroren.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.FAQ.FaqFragment;
import com.galroren.ui.coach.CoachFragment;
import com.galroren.ui.dashboard.DashboardFragment;
import com.galroren.ui.deviceSettings.DeviceSettingsFragment;
import com.galroren.ui.feeds.FeedFragment;
import com.galroren.ui.profile.UserFragment;
import com.galroren.ui.watcher.WatcherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after sign-in: the drawer's screens and back, the toolbar's refresh and battery
 * icon.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerOpensEachScreenAndBackReturnsToTheDashboard() throws Exception {
        Hosts.signIn("main-drawer@galroren.example");
        MainActivity main = Hosts.main();
        assertTrue(DrawerTaps.shown(main) instanceof DashboardFragment);

        // Each pair is a drawer position, dividers counted, and the fragment class the tap must
        // show.
        Object[][] screens = {
                {1, WatcherFragment.class}, {2, FeedFragment.class}, {4, DeviceSettingsFragment.class},
                {5, CoachFragment.class}, {8, FaqFragment.class}};
        for (Object[] screen : screens) {
            // Lower rows may not be laid out yet, and tapRow needs a laid-out row to hit.
            scrollTo(main, (Integer) screen[0]);
            assertEquals(screen[1], DrawerTaps.tapRow(main, (Integer) screen[0]).getClass());
            main.onBackPressed();
            assertTrue(DrawerTaps.shown(main) instanceof DashboardFragment);
            assertEquals(main.getString(R.string.title_dashboard), main.getSupportActionBar().getTitle());
        }

        assertTrue(DrawerTaps.tapProfile(main) instanceof UserFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbar_user_profile).getVisibility());
        scrollTo(main, 0);
        // Returning to the dashboard through row 0 hides the profile view that the header showed.
        assertTrue(DrawerTaps.tapRow(main, 0) instanceof DashboardFragment);
        assertEquals(View.GONE, main.findViewById(R.id.appbar_user_profile).getVisibility());

        scrollTo(main, 7);
        DrawerTaps.tapRow(main, 7);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the mail
        // intent is read from there.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void refreshPullsTheServerAndTheBatteryIconOpensDeviceSettings() throws Exception {
        Store.User user = Hosts.signIn("main-refresh@galroren.example");
        MainActivity main = Hosts.main();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // No device is known yet, so the battery item starts hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.action_battery).isVisible());

        Hosts.backend().store().addDevice(user.id, "GR16020001", "00:1A:7D:DA:71:01", 64);
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // While the refresh runs, its item shows an action view. The wait below ends when that
        // view is removed.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_refresh).getActionView());
        Hosts.await(() -> toolbar.getMenu().findItem(R.id.action_refresh).getActionView() == null);

        MenuItem battery = toolbar.getMenu().findItem(R.id.action_battery);
        assertTrue(battery.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_battery, 0);
        assertTrue(DrawerTaps.shown(main) instanceof DeviceSettingsFragment);
        // 64 is the level given to addDevice, shown after the pull with a percent sign.
        assertTrue(((TextView) main.findViewById(R.id.text_view_battery_level)).getText().toString().endsWith("64%"));
    }

    /** Scrolls the drawer's list so that the row (dividers count) is laid out. */
    private static void scrollTo(MainActivity main, int row) {
        ((RecyclerView) main.findViewById(R.id.navigation_drawer_items_list)).scrollToPosition(row);
        // Idling lets the RecyclerView lay out the rows the scroll brought in.
        ShadowLooper.idleMainLooper();
    }
}
