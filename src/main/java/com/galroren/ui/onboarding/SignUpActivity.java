/*
 * Collects email, password and confirmation for a new account, or takes a Facebook login instead,
 * and runs the matching sign-up call on a background task. An email sign-up starts only after
 * validForm passes. A Facebook sign-up starts from the login callback once onActivityResult
 * forwards the result to callbackManager. Both tasks share the mAsyncTask slot, which onPause
 * cancels and clears. On success both hand over to OnboardingUtils to open the next screen.
 */
package com.galroren.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.galroren.ui.DeepLinkActivity;
import com.galroren.utils.GalroRenSharedPreferences;
import com.galroren.utils.Utils;

import java.util.Arrays;

public class SignUpActivity extends Activity {

    @Bind(R.id.signup_email_address_edit_text)
    EditText mail;

    @Bind(R.id.signup_password_edit_text)
    EditText password;

    @Bind(R.id.signup_confirm_password_edit_text)
    EditText confirmation;

    @Bind(R.id.text_view_legal)
    TextView legal;

    private CallbackManager callbackManager;
    private LoginManager loginManager;

    /**
     * Holds whichever sign-up task was started last; each task sets it back to null when it
     * finishes, and onPause cancels it.
     */
    private AsyncTask<Void, Void, ResultOrException<Void>> mAsyncTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide action bar
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // The content view must be set before binding, since the binder looks up every bound view
        // by id and fails if one is absent.
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        // Facebook
        callbackManager = CallbackManager.Factory.create();

        // Hide soft keyboard
        Utils.setupHideKeyBoard(this, findViewById(R.id.signup_email_address_edit_text));

        initView();


        Intent intent = getIntent();
        // savedInstanceState is null only on first creation, so recreating the activity, for
        // example on rotation, neither shows the dialog again nor tracks the purchase twice.
        if (intent != null && savedInstanceState == null) {
            boolean returningFromBuyDeepLink = intent.getBooleanExtra(DeepLinkActivity.RETURNING_FROM_BUY_DEEP_LINK, false);
            if (returningFromBuyDeepLink) {
                new MaterialDialog.Builder(SignUpActivity.this)
                        .title(R.string.main_activity_returning_from_buy_title)
                        .content(R.string.main_activity_returning_from_buy_content)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.color_primary)
                        .show();
                Analytics.trackPurchase();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (mAsyncTask != null) {
            // Cancelling with interruption allowed and dropping the reference tie a running
            // sign-up to this screen staying in the foreground.
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenSignUp();

    }

    /**
     * Renders the legal notice as HTML with its second part in a coloured font. It then registers
     * the Facebook login callback with callbackManager on the shared LoginManager instance, so it
     * must run after both exist.
     */
    public void initView() {

        // Legal
        legal.setText(Html.fromHtml(getResources().getString(R.string.sign_up_legal_start) + "<font color=\"#1b93d5\"> "+getResources().getString(R.string.sign_up_legal_end)+"</font>"));

        // Social login
        loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // The access token string from the login result is what the server sign-up
                // receives; the new task replaces any reference held in mAsyncTask.
                mAsyncTask = new FacebookSignUpTask(loginResult.getAccessToken().getToken());
                mAsyncTask.execute();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {

                ExceptionService.handleUIException(SignUpActivity.this, error);

            }

        });
    }

    @OnClick(R.id.button_login_facebook)
    public void onClick(View v) {

        // Logging out first clears any current Facebook session, so each tap goes through a fresh
        // login with the read permissions defined by LoginActivity.
        loginManager.logOut();
        loginManager.logInWithReadPermissions(this, Arrays.asList(LoginActivity.PERMISSIONS));
    }

    @OnClick(R.id.button_signup)
    void onSignUpClicked() {
        if (validForm()) {
            // The flag is set before the task runs, so it stays set even if the sign-up then
            // fails.
            GalroRenSharedPreferences.setBuyIsFirstLaunch(SignUpActivity.this, true);
            mAsyncTask = new SignUpTask(mail.getText().toString(), password.getText().toString());
            mAsyncTask.execute();
        }
        else {
            Toast.makeText(SignUpActivity.this,R.string.setup_login_toast_connexion_invalid_data,Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.text_view_legal)
    public void onLegalClicked() {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/privacy-policy/"));
        startActivity(browserIntent);
    }

    @OnClick(R.id.activity_sign_up_bottom_panel_container)
    void onSignInClick() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes sign-up from the back stack, so pressing back on the login screen does
        // not return here.
        finish();
    }

    public boolean validForm() {

        // The checks short-circuit left to right: email format, then password matching its
        // confirmation, then password format. For example, a bad email returns false without
        // reading the password fields.
        return Utils.isValidEmail(mail.getText().toString()) &&
                Utils.isValidPasswordConfirmation(confirmation.getText().toString(), password.getText().toString()) &&
                Utils.isValidPasswordFormat(password.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the Facebook login result never reaches the callback registered in
        // initView, so no Facebook sign-up would start.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class SignUpTask extends ProgressAsyncTask<Void, Void, Void> {

        private final String mEmail;
        private final String mPassword;

        public SignUpTask(String email, String password) {

            super(SignUpActivity.this, R.string.sign_up_loading_creating_account);

            Check.Argument.isNotNull(email, "email");
            Check.Argument.isNotNull(password, "password");

            this.mEmail = email;
            this.mPassword = password;
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {
            SessionService.signUp(mEmail, mPassword);
            return null;
        }

        @Override
        protected void onFailure(Exception exception) {

            // The superclass handling runs first. Then the failure is recorded under the Email
            // method and the task slot is freed, so a new attempt can be tracked.
            super.onFailure(exception);
            CrashlyticsExceptionReporter.setSignUp("Email", false);
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void result) {

            // Success is recorded under Email and the user identifier is set before
            // OnboardingUtils opens the next screen.
            mAsyncTask = null;
            CrashlyticsExceptionReporter.setSignUp("Email", true);
            CrashlyticsExceptionReporter.setUserIdentifier();
            OnboardingUtils.displayCurrentUserInitialScreen(SignUpActivity.this);
        }
    }

    /**
     * Mirrors SignUpTask but sends a Facebook access token instead of credentials and records
     * outcomes under Facebook.
     */
    private class FacebookSignUpTask extends ProgressAsyncTask<Void, Void, Void> {

        private final String mFacebookToken;

        public FacebookSignUpTask(String facebookToken) {
            super(SignUpActivity.this, R.string.sign_up_loading_creating_account);

            Check.Argument.isNotNull(facebookToken, "facebookToken");

            this.mFacebookToken = facebookToken;
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {
            SessionService.signUpWithFacebook(mFacebookToken);
            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            super.onFailure(exception);
            CrashlyticsExceptionReporter.setSignUp("Facebook", false);
            mAsyncTask = null;
        }

        @Override
        protected void onSuccess(Void result) {
            mAsyncTask = null;
            CrashlyticsExceptionReporter.setSignUp("Facebook", true);
            CrashlyticsExceptionReporter.setUserIdentifier();
            OnboardingUtils.displayCurrentUserInitialScreen(SignUpActivity.this);
        }
    }
}
