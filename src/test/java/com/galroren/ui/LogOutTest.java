/*
 * Opens the drawer, taps its last row, and checks that the session and local profile are gone and
 * that the next activity is LoginActivity.
 */
package com.galroren.ui;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.SessionService;
import com.galroren.ui.onboarding.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log out from the drawer's last row, back to the login screen with the user's local data gone.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    /**
     * Starts the backend once, before any test of the class signs in against it.
     */
    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    @Test
    public void logsOutFromTheDrawer() throws Exception {
        Hosts.signIn("logout@galroren.example");
        final MainActivity main = Hosts.main();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.navigation_drawer_items_list);
        // The last row's position is read from the adapter, so the check follows any change in the
        // drawer's row count.
        int last = list.getAdapter().getItemCount() - 1;
        // tapRow finds the row with findViewByPosition, which only returns rows that are laid out,
        // so the list is scrolled and idled first.
        list.scrollToPosition(last);
        ShadowLooper.idleMainLooper();
        DrawerTaps.tapRow(main, last);
        // Logging out ends by starting the next activity. Once it has started, the session checks
        // below see the final state.
        Hosts.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertFalse(SessionService.isSignedIn());
        assertNull(SessionService.getSessionToken());
        assertNull(ProfileService.getUserProfile());
        assertEquals(LoginActivity.class, Hosts.next(main).getClass());
    }
}
