/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a crash-report service no
 * registry serves. Nothing is reported to a server: messages and exceptions go to the device log
 * (android.util.Log), tagged with the user identifier set last.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Crash-report kit. Its static calls log only once the kit was started with Fabric.with; before
 * that they drop what they are given, as a kit that was never started does.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * The user the next logs are about; empty when none.
     */
    private String mUserIdentifier = "";

    /**
     * Logs a message.
     */
    public static void log(String message) {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            return;
        }
        Log.i(TAG, kit.prefix() + message);
    }

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void logException(Throwable throwable) {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            return;
        }
        Log.e(TAG, kit.prefix() + "Non-fatal exception", throwable);
    }

    /**
     * Sets the user the next logs are about; null or "" clears it.
     */
    public static void setUserIdentifier(String identifier) {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            return;
        }
        kit.mUserIdentifier = identifier == null ? "" : identifier;
    }

    private String prefix() {
        return mUserIdentifier.isEmpty() ? "" : "[user " + mUserIdentifier + "] ";
    }
}
