/*
 * Drives the sign-up screen under Robolectric and checks each result on two sides: what the UI did
 * (next screen, toast, dialog) and what the backend's Store and SessionService hold afterwards.
 * The two signUp overloads share the form filling. One builds a fresh SignUpActivity, and the
 * other fills one reached from the login screen. Both end with a tap on the sign-up button. Each
 * test uses its own email address, so no two tests look up the same account.
 */
package com.galroren.ui.onboarding;

import android.widget.EditText;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.hosts.backend.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galroren.ui.onboarding.LoginTest.awaitNextScreen;
import static com.galroren.ui.onboarding.LoginTest.awaitToast;
import static com.galroren.ui.onboarding.LoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-up screen: email and password, and Facebook, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * overload below fills them.
     */
    private static SignUpActivity signUp(String email, String password, String confirmation) {
        return signUp(Robolectric.buildActivity(SignUpActivity.class).setup().get(), email, password, confirmation);
    }

    /**
     * Returns the same activity it was given, so callers can read what it started or showed after
     * the tap.
     */
    private static SignUpActivity signUp(SignUpActivity signUp, String email, String password, String confirmation) {
        ((EditText) signUp.findViewById(R.id.signup_email_address_edit_text)).setText(email);
        ((EditText) signUp.findViewById(R.id.signup_password_edit_text)).setText(password);
        ((EditText) signUp.findViewById(R.id.signup_confirm_password_edit_text)).setText(confirmation);
        // The tap comes after all three setText calls, so the screen's checks see the complete
        // form.
        tap(signUp.findViewById(R.id.button_signup));
        return signUp;
    }

    @Test
    public void signsUpFromLoginAndSetsUpTheProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.activity_login_bottom_panel_container));
        // The cast expects the tap on the bottom panel to have started SignUpActivity; a
        // ClassCastException here means another screen opened.
        SignUpActivity signUp = signUp((SignUpActivity) Hosts.next(login), "signup-new@galroren.example", "secret1", "secret1");

        assertEquals(SetupProfileActivity.class.getName(), awaitNextScreen(signUp));
        Store.User user = Hosts.backend().store().userByEmail("signup-new@galroren.example");
        // The stored password and the session's user id together show that the account was created
        // and that the app signed into that same account.
        assertEquals("secret1", user.password);
        assertEquals(user.id, SessionService.getSessionToken().getUserId());
    }

    @Test
    public void takenEmailShowsTheAppsMessage() throws Exception {
        // The account exists before the sign-up below, so the sign-up must fail on an email
        // already taken.
        LoginTest.completeAccount("signup-taken@galroren.example");
        SignUpActivity signUp = signUp("signup-taken@galroren.example", "secret1", "secret1");
        awaitToast(R.string.exception_user_already_exists);

        // Neither a session nor a next screen may follow a refused sign-up.
        assertFalse(SessionService.isSignedIn());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void differingConfirmationIsRefusedByTheForm() {
        // secret1 against secret2: the form refuses before any request. The toast appears, no
        // dialog opens, and the Store has no user for the address.
        SignUpActivity signUp = signUp("signup-differ@galroren.example", "secret1", "secret2");

        assertTrue(ShadowToast.showedToast(signUp.getString(R.string.setup_login_toast_connexion_invalid_data)));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Hosts.backend().store().userByEmail("signup-differ@galroren.example"));
    }

    @Test
    public void signsUpWithFacebook() throws Exception {
        // The Facebook user is registered under the same token and id that FacebookLogin.signsIn
        // passes below.
        Hosts.backend().store().registerFacebookUser("signup-fb-new-token", "signup-fb-new", "signup-fb-new@galroren.example", "Fay");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        tap(signUp.findViewById(R.id.button_login_facebook));
        FacebookLogin.signsIn(signUp, "signup-fb-new-token", "signup-fb-new");

        assertEquals(SetupProfileActivity.class.getName(), awaitNextScreen(signUp));
        Store.User user = Hosts.backend().store().userByEmail("signup-fb-new@galroren.example");
        assertNotNull(user);
        // The account is linked to the Facebook id given at registration, not only to the email.
        assertEquals("signup-fb-new", user.facebookUserId);
        assertEquals(user.id, SessionService.getSessionToken().getUserId());
        // A new account, so the dashboard offers the tutorial as after an email sign-up.
        assertTrue(Registry.iProvideOfflineDashboard().get().getDashboard().getShowTutorial());
    }
}
