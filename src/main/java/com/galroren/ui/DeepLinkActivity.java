/*
 * Routes an incoming deep link to a screen chosen by its redirect query parameter. The chosen
 * screen starts in a fresh task and receives an extra marking the return from a buy link.
 */
package com.galroren.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.galroren.ui.onboarding.SetupCoachActivity;
import com.galroren.ui.onboarding.SignUpActivity;

public class DeepLinkActivity extends AppCompatActivity {
    public static final String DEEP_LINK_REDIRECT_MAIN = "main";
    public static final String DEEP_LINK_REDIRECT_REGISTER = "register";
    public static final String DEEP_LINK_REDIRECT_ONBOARDING_COACH = "onboarding_coach";


    /**
     * Extra key set to true on each intent this activity launches.
     */
    public static String RETURNING_FROM_BUY_DEEP_LINK = "RETURNING_FROM_BUY_DEEP_LINK";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        // Null when the link carries no redirect parameter, and the switch below treats that as
        // main.
        String deepLinkRedirect = data.getQueryParameter("redirect");

        Intent intent;
        // Unknown values such as redirect=foo reach the default branch and open MainActivity, the
        // same as main.
        switch (deepLinkRedirect == null ? DEEP_LINK_REDIRECT_MAIN : deepLinkRedirect) {
            case DEEP_LINK_REDIRECT_REGISTER:
                // Go to SignUp Activity.
                intent = new Intent(this, SignUpActivity.class);
                break;
            case DEEP_LINK_REDIRECT_ONBOARDING_COACH:
                // Go to SetupCoach Activity.
                intent = new Intent(this, SetupCoachActivity.class);
                break;
            case DEEP_LINK_REDIRECT_MAIN:
            default:
                // Go to MainActivity.
                intent = new Intent(this, MainActivity.class);
                break;
        }
        // Clearing the task means pressing back from the target screen does not return to screens
        // opened earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(RETURNING_FROM_BUY_DEEP_LINK, true);

        startActivity(intent);
    }
}
