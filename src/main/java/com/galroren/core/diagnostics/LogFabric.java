package com.galroren.core.diagnostics;

import com.crashlytics.android.Crashlytics;
import com.galroren.core.CoreInitializer;
import com.galroren.core.R;

/**
 * Sends logging to Fabric or no.
 */
public final class LogFabric {
    /**
     * Flag indicating if LogFabric is enabled.
     */
    private static Boolean mIsEnabled;

    /**
     * Prevents accidental instantiation.
     */
    private LogFabric() {
    }

    /**
     * Gets value that indicates if LogFabric is enabled.
     *
     * @return True if enabled, otherwise - false.
     */
    public static boolean isEnabled() {
        // The flag is read once and cached. A failed read is not cached, so every later call tries
        // again.
        if (mIsEnabled == null) {
            try {
                mIsEnabled = CoreInitializer
                    .getContext()
                    .getResources()
                    .getBoolean(R.bool.fabric_enabled);
            } catch (Exception ignored) {
                // Enabled by default while the setting can't be read.
                return true;
            }
        }

        // This is never null here, so unboxing cannot throw.
        return mIsEnabled;
    }

    /**
     * Logging message to fabric.
     *
     * @param message Message object.
     */
    public static void logFabric(String message) {
        if (isEnabled()) {
            // When disabled, the message is dropped silently.
            Crashlytics.log(message);
        }
    }
}
