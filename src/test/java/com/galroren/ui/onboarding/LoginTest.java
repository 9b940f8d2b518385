/*
 * Drives LoginActivity under Robolectric against the backend from Hosts.backend(), covering email
 * and password sign-in, refusal of a bad email before any request, the password reset dialog and
 * Facebook sign-in. The shared helpers run in a fixed order: completeAccount adds a complete user
 * to the backend's store, logIn builds the activity, fills both fields and taps through tap, and
 * awaitToast and awaitNextScreen then wait for what the asynchronous work shows. Each test uses
 * its own email address, so the accounts it adds stay apart from those of the other tests.
 */
package com.galroren.ui.onboarding;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.SessionService;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen: email and password, the password reset dialog and Facebook, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBackend() {
        // Touched once before any test, so the backend is set up before the first activity under
        // test is built.
        Hosts.backend();
    }

    /** An account set up on another phone: profile and smoking profile complete. */
    static Store.User completeAccount(String email) {
        // The password here is the one logIn passes in logsInAndOpensHome; the fields set below
        // complete the profile, and logsInWithFacebook later reads facebookUserId back from this
        // same returned object.
        Store.User user = Hosts.backend().store().addUser(email, "secret1", "Lou", false);
        user.gender = "F";
        // Date(0) is the epoch, simply a fixed birth date in the past.
        user.birthDate = new Date(0);
        Store.SmokingProfile profile = new Store.SmokingProfile();
        profile.smokeCigarette = true;
        profile.cigarettesPerDay = "<10";
        // Both fields share one Date instance.
        profile.since = profile.updatedAt = new Date();
        user.smokingProfile = profile;
        return user;
    }

    /** A tap, as a user makes it: ButterKnife's listeners take the next one after the UI thread ran. */
    static void tap(View view) {
        view.performClick();
        // performClick only runs the listener; idling the main looper runs whatever it posted, so
        // the next tap is taken.
        ShadowLooper.idleMainLooper();
    }

    private static LoginActivity logIn(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email_address_edit_text)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(password);
        tap(login.findViewById(R.id.button_login));
        return login;
    }

    /** Waits for the toast with the string (other screens' work may toast meanwhile). */
    static void awaitToast(int text) throws Exception {
        // The resource is resolved to its text once, outside the wait, because
        // ShadowToast.showedToast compares text.
        final String shown = RuntimeEnvironment.getApplication().getString(text);
        Hosts.await(() -> ShadowToast.showedToast(shown));
    }

    /** Waits for the activity to open the next screen and names it. */
    static String awaitNextScreen(final Activity from) throws Exception {
        // peek leaves the intent queued for getNextStartedActivity below; taking it inside the
        // wait would lose it.
        Hosts.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logsInAndOpensHome() throws Exception {
        completeAccount("login@galroren.example");
        LoginActivity login = logIn("login@galroren.example", "secret1");

        // Login runs asynchronously, so the next screen is waited for before the session and the
        // loaded profile are checked.
        assertEquals(MainActivity.class.getName(), awaitNextScreen(login));
        assertTrue(SessionService.isSignedIn());
        assertEquals("login@galroren.example", ProfileService.getUserProfile().getAccountInfo().getEmail());
    }

    @Test
    public void wrongPasswordShowsTheAppsMessage() throws Exception {
        completeAccount("login-wrong@galroren.example");
        LoginActivity login = logIn("login-wrong@galroren.example", "not-the-one");
        // The app's own message for bad credentials must appear; after it, no session and no
        // started screen.
        awaitToast(R.string.exception_invalid_login_credentials);

        assertFalse(SessionService.isSignedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyCall() {
        // Two cases: an empty address and one with no '@' in it.
        for (String email : new String[] {"", "login-at-galroren.example"}) {
            // Cleared each round, so the check below sees only this round's toast.
            ShadowToast.reset();
            LoginActivity login = logIn(email, "secret1");
            // Refused on the tap: no task started, so no progress dialog and no request.
            assertTrue(ShadowToast.showedToast(login.getString(R.string.setup_login_toast_connexion_invalid_data)));
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    private static void resetPassword(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.text_view_reset_password));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_dialog_reset_password_email)).setText(email);
        tap(dialog.findViewById(R.id.text_view_dialog_reset_password_action_reset_password));
        // The dialog is closed right after the tap, before any answer from the backend, for known
        // and unknown emails alike.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        completeAccount("login-forgot@galroren.example");
        resetPassword("login-forgot@galroren.example");
        // The backend's store records each email a reset was asked for; waiting until this one
        // appears shows the request arrived.
        Hosts.await(() -> Hosts.backend().store().passwordResetRequests().contains("login-forgot@galroren.example"));
    }

    @Test
    public void resetForAnUnknownEmailShowsTheAppsMessage() throws Exception {
        resetPassword("login-nobody@galroren.example");
        awaitToast(R.string.exception_unknown_email);
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        Store.User user = completeAccount("login-facebook@galroren.example");
        // Links the Facebook token and user id to the account's email in the backend.
        Hosts.backend().store().registerFacebookUser("login-fb-token", "login-fb-user", "login-facebook@galroren.example", "Lou");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.button_login_facebook));
        // Plays FacebookActivity's answer for the login the button started.
        FacebookLogin.signsIn(login, "login-fb-token", "login-fb-user");

        assertEquals(MainActivity.class.getName(), awaitNextScreen(login));
        // The account found by email now carries the Facebook user id, and the session below
        // belongs to that account.
        assertEquals("login-fb-user", user.facebookUserId);
        assertEquals(user.id, SessionService.getSessionToken().getUserId());
    }
}
