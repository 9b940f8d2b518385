/*
 * Drives sign-in through three flows: the email form, a Facebook login and a password-reset
 * dialog. Each flow starts a ProgressAsyncTask held in mAsyncTask, which makes the matching
 * SessionService call as its background work. onCreate must create callbackManager before initView
 * registers the Facebook callback with it. onActivityResult forwards results to that manager so
 * the callback fires. A successful login tags the method for the crash reporter and hands off to
 * OnboardingUtils to pick the next screen, while onPause cancels and drops any running task.
 */
package com.galroren.ui.onboarding;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galroren.R;
import com.galroren.core.ExceptionService;
import com.galroren.core.SessionService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.core.utils.ResultOrException;
import com.galroren.exceptions.CrashlyticsExceptionReporter;
import com.galroren.utils.Utils;

import java.util.Arrays;

/**
 * Login screen
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * These read permissions are requested on every Facebook login attempt; onFacebookClicked
     * passes them as a list.
     */
    public static final String[] PERMISSIONS = { "public_profile", "email", "user_birthday"};

    /**
     * Receives the Facebook login results that onActivityResult forwards to it.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    @Bind(R.id.login_email_address_edit_text) EditText identifier;
    @Bind(R.id.login_password_edit_text) EditText password;

    /**
     * The single task in flight, shared by all three flows. Each task's success and failure
     * handlers set it back to null, and onPause cancels it.
     */
    private AsyncTask<Void, Void, ResultOrException<Void>> mAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        this.callbackManager = CallbackManager.Factory.create();

        // The email field is looked up directly because ButterKnife has not yet bound identifier
        // at this point.
        Utils.setupHideKeyBoard(this, findViewById(R.id.login_email_address_edit_text));

        ButterKnife.bind(this);

        // Must run after callbackManager is created, because initView registers the Facebook
        // callback with it.
        this.initView();
    }

    @OnClick(R.id.button_login)
    void login() {
        // If either field fails its format check, a long toast is shown and no task is started.
        if (this.validForm()) {
            // The text is read here on the main thread and handed to the task, so the background
            // work never touches the views.
            this.mAsyncTask = new LoginTask(identifier.getText().toString(), password.getText().toString());
            this.mAsyncTask.execute();
        } else {
            Toast.makeText(this, R.string.setup_login_toast_connexion_invalid_data, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.activity_login_bottom_panel_container)
    void signup() {
        Intent i = new Intent(LoginActivity.this, SignUpActivity.class);

        startActivityForResult(i, 500);
        // The slide animation is set immediately after starting sign-up so it covers the switch to
        // that screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @OnClick(R.id.text_view_reset_password)
    void resetPassword () {
        // Builds a title-less dialog from a layout; two of its text views act as the reset and
        // cancel buttons.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_reset_password);

        final EditText editTextEmail = (EditText) dialog.findViewById(R.id.edit_text_dialog_reset_password_email);
        TextView resetPassword = (TextView) dialog.findViewById(R.id.text_view_dialog_reset_password_action_reset_password);
        resetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This uses the platform email pattern, not the Utils.isValidEmail check the login
                // form uses. A non-matching address keeps the dialog open and shows a short toast.
                if (Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
                    // The reset task is started before the dialog is dismissed and keeps its own
                    // copy of the entered address.
                    mAsyncTask = new ResetPasswordTask(editTextEmail.getText().toString());
                    mAsyncTask.execute();

                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getBaseContext(), R.string.dialog_reset_password_email_wrong_format, Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView cancel = (TextView) dialog.findViewById(R.id.text_view_dialog_reset_password_action_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Initialize activity view
     */
    public void initView() {

        // Facebook connection
        this.loginManager = LoginManager.getInstance();

        // Register the Facebook login callback
        this.loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the access token string leaves the callback; the task passes it to
                // SessionService.signInWithFacebook.
                mAsyncTask = new FacebookLoginTask(loginResult.getAccessToken().getToken());
                mAsyncTask.execute();
            }

            // Cancellation is ignored, which leaves the user on the login screen.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Facebook SDK errors go to the shared UI exception handler, with this activity as
                // the context.
                ExceptionService.handleUIException(LoginActivity.this, error);
            }
        });
    }

    @OnClick(R.id.button_login_facebook)
    public void onFacebookClicked() {
        // Logging out first clears any cached Facebook session, so each click starts a fresh login
        // with the listed permissions.
        this.loginManager.logOut();
        loginManager.logInWithReadPermissions(this, Arrays.asList(PERMISSIONS));
    }

    /**
     * True if the form is valid
     */
    public boolean validForm() {
        // The password is checked only when the email passes, because of short-circuit evaluation.
        return Utils.isValidEmail(identifier.getText().toString())
                && Utils.isValidPasswordFormat(password.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in initView would never
        // receive the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The reverse slide plays whenever any started activity returns a result.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSignIn();
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel(true) interrupts a login or reset still running when the screen leaves view. The
        // reference is then dropped so no stale task remains.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound EditText fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    ////////////////////////////////////////////////////////////////////////
    // AsyncTasks
    ////////////////////////////////////////////////////////////////////////

    /**
     * AsyncTasks for reseting password
     *
     */
    private class ResetPasswordTask extends ProgressAsyncTask<Void, Void, Void> {

        private final String mEmail;

        public ResetPasswordTask(String email) {
            super(LoginActivity.this, R.string.log_in_reset_password);

            // The email is checked for null before it is stored for the background call.
            Check.Argument.isNotNull(email, "email");
            mEmail = email;
        }

        @Override
        protected Void safelyDoInBackground(Void... p) throws Exception {
            // The task returns no value, so only whether this call throws decides between success
            // and failure.
            SessionService.resetPassword(mEmail);

            return null;
        }

        @Override
        protected void onFailure(Exception ex) {
            // The base failure handling runs first; then the shared task slot is cleared.
            super.onFailure(ex);

            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void nothing) {
            // This override shows nothing of its own on success; the user stays on the login
            // screen.
            mAsyncTask = null;
        }
    }

    /**
     * AsyncTasks for Facebook login
     */
    private class FacebookLoginTask extends ProgressAsyncTask<Void, Void, Void> {

        private final String mFacebookToken;

        public FacebookLoginTask(String facebookToken) {
            super(LoginActivity.this, R.string.log_in_loading);

            Check.Argument.isNotNull(facebookToken, "facebookToken");
            mFacebookToken = facebookToken;
        }

        @Override
        protected Void safelyDoInBackground(Void... p) throws Exception {
            SessionService.signInWithFacebook(mFacebookToken);

            return null;
        }

        @Override
        protected void onFailure(Exception ex) {
            super.onFailure(ex);

            // Records a failed Facebook login with the crash reporter.
            CrashlyticsExceptionReporter.setLogin("Facebook", false);
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void nothing) {
            // The slot is cleared before navigation finishes this activity.
            mAsyncTask = null;

            // Reporting login information
            CrashlyticsExceptionReporter.setLogin("Facebook", true);
            CrashlyticsExceptionReporter.setUserIdentifier();

            // OnboardingUtils picks the next screen from the user's profile and finishes this
            // activity.
            OnboardingUtils.displayCurrentUserInitialScreen(LoginActivity.this);
        }
    }

    /**
     * AsyncTasks for email login
     */
    private class LoginTask extends ProgressAsyncTask<Void, Void, Void> {

        private final String mEmail;
        private final String mPassword;

        public LoginTask(String email, String password) {
            super(LoginActivity.this, R.string.log_in_loading);

            // Both credentials are checked for null before they are stored.
            Check.Argument.isNotNull(email, "email");
            mEmail = email;
            Check.Argument.isNotNull(password, "password");
            mPassword = password;
        }

        @Override
        protected Void safelyDoInBackground(Void... p) throws Exception {
            SessionService.signIn(mEmail, mPassword);
            return null;
        }

        @Override
        protected void onFailure(Exception ex) {
            super.onFailure(ex);

            // Same handling as the Facebook task, but the login type is tagged as Email.
            CrashlyticsExceptionReporter.setLogin("Email", false);
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void nothing) {
            mAsyncTask = null;

            // Reporting login information
            CrashlyticsExceptionReporter.setLogin("Email", true);
            CrashlyticsExceptionReporter.setUserIdentifier();

            OnboardingUtils.displayCurrentUserInitialScreen(LoginActivity.this);
        }
    }
}
