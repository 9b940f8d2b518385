/*
 * Routes a user to the right screen after login or launch, then closes the calling activity. When
 * a profile exists, an incomplete account goes to profile setup, a missing smoking profile goes to
 * smoking-type setup, and anything else goes to the main screen. When there is no profile, the
 * first launch shows the tour and later launches show login.
 */
package com.galroren.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galroren.core.ProfileService;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.utils.Check;
import com.galroren.ui.MainActivity;
import com.galroren.ui.presentation.TakeATourActivity;
import com.galroren.utils.GalroRenSharedPreferences;

/**
 * Useful helper functions
 */
public final class OnboardingUtils {

    /**
     * Private so this static helper is never instantiated.
     */
    private OnboardingUtils() {
    }

    public static void displayCurrentUserInitialScreen(@NonNull Activity activity) {

        Check.Argument.isNotNull(activity, "activity");

        UserProfile userProfile = ProfileService.getUserProfile();
        Intent nextIntent;
        if (userProfile != null) {
            // If user account is not completed
            if (!userProfile.getAccountInfo().isCompleted()) {
                nextIntent = new Intent(activity, SetupProfileActivity.class);
            } else {
                // Else if "smokingProfile" is null
                if (userProfile.getSmokingProfile() == null) {
                    nextIntent = new Intent(activity, SetupSmokingTypeActivity.class);
                } else {
                    // HOME
                    nextIntent = new Intent(activity, MainActivity.class);
                }
            }
        } else {
            boolean firstLaunch = GalroRenSharedPreferences.getApplicationIsFirstLaunch(activity);
            if (firstLaunch)
                nextIntent = new Intent(activity, TakeATourActivity.class);
            else
                nextIntent = new Intent(activity, LoginActivity.class);
        }

        // Finishing the caller takes it off the back stack, so pressing Back on the new screen
        // does not return to it.
        activity.startActivity(nextIntent);
        activity.finish();
    }
}
