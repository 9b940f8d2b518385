/*
 * Stores two first-launch flags as booleans in the app's default shared preferences. Every setter
 * and getter goes through getPrefs or getPrefsEditor. Both getters return true until the matching
 * setter has written a value.
 */
package com.galroren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public final class GalroRenSharedPreferences {
    static String APPLICATION_IS_FIRST_LAUNCH = "application_is_first_launch";
    static String BUY_IS_FIRST_LAUNCH = "buy_is_first_launch";

    @NonNull
    public static SharedPreferences getPrefs(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @NonNull
    public static SharedPreferences.Editor getPrefsEditor(@NonNull Context context) {
        return getPrefs(context).edit();
    }

    public static void setApplicationIsFirstLaunch(@NonNull Context context, Boolean isFirstLaunch) {
        // commit writes synchronously, so a getter called right after this sees the new value; its
        // boolean result is not checked.
        getPrefsEditor(context).putBoolean(APPLICATION_IS_FIRST_LAUNCH, isFirstLaunch).commit();
    }

    public static boolean getApplicationIsFirstLaunch(@NonNull Context context) {
        return getPrefs(context).getBoolean(APPLICATION_IS_FIRST_LAUNCH, true);
    }

    public static void setBuyIsFirstLaunch(@NonNull Context context, Boolean isFirstLaunch) {
        getPrefsEditor(context).putBoolean(BUY_IS_FIRST_LAUNCH, isFirstLaunch).commit();
    }

    public static boolean getBuyIsFirstLaunch(@NonNull Context context) {
        return getPrefs(context).getBoolean(BUY_IS_FIRST_LAUNCH, true);
    }
}
