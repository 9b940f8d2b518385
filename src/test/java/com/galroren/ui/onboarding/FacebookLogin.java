package com.galroren.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Facebook's login screen, a host: after the app's button made the real SDK start
 * FacebookActivity, the user signs in there and Android hands its result back to the activity,
 * which forwards it to the SDK and so to the app's FacebookCallback.
 */
final class FacebookLogin {

    private FacebookLogin() {
    }

    /** Facebook signs the user in with this access token (of the Facebook user given). */
    static void signsIn(Activity activity, String accessToken, String facebookUserId) throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // FacebookActivity answers with a LoginClient.Result of its request and the new token.
        Parcelable request = started.getParcelableExtra("request");
        AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), facebookUserId,
                Arrays.asList(LoginActivity.PERMISSIONS), null, AccessTokenSource.WEB_VIEW, null, null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }
}
