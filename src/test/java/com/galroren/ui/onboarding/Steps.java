package com.galroren.ui.onboarding;

import android.app.Activity;

import com.galroren.Hosts;
import com.galroren.core.SessionService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the onboarding tests share: an account signed up through the app, and a user's tap.
 */
final class Steps {

    private Steps() {
    }

    /** Signs up a new account on the backend stand-in through SessionService, as SignUpActivity does. */
    static void signUp(String email) throws Exception {
        Hosts.backend();
        SessionService.signUp(email, "secret1");
    }

    /** Opens a screen as Android does. */
    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the view and lets the UI thread run what the tap posted (dialog buttons, ButterKnife's debouncing). */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(android.view.View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to " + view);
        }
        ShadowLooper.idleMainLooper();
    }
}
