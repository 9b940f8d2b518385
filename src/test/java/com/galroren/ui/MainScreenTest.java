package com.galroren.ui;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.SessionService;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.FAQ.FaqFragment;
import com.galroren.ui.coach.CoachFragment;
import com.galroren.ui.dashboard.DashboardFragment;
import com.galroren.ui.deviceSettings.DeviceSettingsFragment;
import com.galroren.ui.feeds.FeedFragment;
import com.galroren.ui.onboarding.LoginActivity;
import com.galroren.ui.profile.UserFragment;
import com.galroren.ui.watcher.WatcherFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after sign-in: the drawer's screens and back, the toolbar's refresh and battery
 * icon, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private MainActivity mMain;

    /** Closes the screen, as Android would, so that its loaders stop listening. */
    @After
    public void close() {
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(mMain);
        android.callActivityOnStop(mMain);
        android.callActivityOnDestroy(mMain);
    }

    @Test
    public void drawerOpensEachScreenAndBackReturnsToTheDashboard() throws Exception {
        Hosts.signIn("issue6-drawer@galroren.example");
        MainActivity main = mMain = Hosts.main();
        assertTrue(top(main) instanceof DashboardFragment);

        Object[][] screens = {
                {1, WatcherFragment.class}, {2, FeedFragment.class}, {4, DeviceSettingsFragment.class},
                {5, CoachFragment.class}, {8, FaqFragment.class}};
        for (Object[] screen : screens) {
            tapDrawerRow(main, (Integer) screen[0]);
            assertEquals(screen[1], top(main).getClass());
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(top(main) instanceof DashboardFragment);
            assertEquals(main.getString(R.string.title_dashboard), main.getSupportActionBar().getTitle());
        }

        main.findViewById(R.id.navigation_drawer_header_container).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(main) instanceof UserFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.appbar_user_profile).getVisibility());
        tapDrawerRow(main, 0);
        assertTrue(top(main) instanceof DashboardFragment);

        tapDrawerRow(main, 7);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        tapDrawerRow(main, 10);
        Hosts.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SessionService.isSignedIn());
    }

    @Test
    public void refreshPullsTheServerAndTheBatteryIconOpensDeviceSettings() throws Exception {
        Store.User user = Hosts.signIn("issue6-refresh@galroren.example");
        MainActivity main = mMain = Hosts.main();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_battery).isVisible());

        Hosts.backend().store().addDevice(user.id, "GR16020001", "00:1A:7D:DA:71:01", 64);
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_refresh).getActionView());
        Hosts.await(() -> toolbar.getMenu().findItem(R.id.action_refresh).getActionView() == null);

        MenuItem battery = toolbar.getMenu().findItem(R.id.action_battery);
        assertTrue(battery.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_battery, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(top(main) instanceof DeviceSettingsFragment);
        assertTrue(((TextView) main.findViewById(R.id.text_view_battery_level)).getText().toString().endsWith("64%"));
    }

    /** Taps the drawer's row (dividers count) as a finger would. */
    static void tapDrawerRow(MainActivity main, int row) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.navigation_drawer_items_list);
        list.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        View child = list.getLayoutManager().findViewByPosition(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }
}
