package com.galroren.core.diagnostics;

import com.galroren.core.CoreInitializer;
import com.galroren.core.R;

/**
 * The app's logging: the android.util.Log calls the app makes, passed on to it only while
 * logging is enabled (the core's log_enabled setting). Nothing goes to Fabric here; breadcrumbs
 * for crash reports are sent through {@link LogFabric}.
 */
public final class Log {
    /**
     * Flag indicating if logging is enabled.
     */
    private static Boolean mIsEnabled;

    /**
     * Prevents accidental instantiation.
     */
    private Log() {
    }

    /**
     * Gets value that indicates if logging is enabled.
     *
     * @return True if enabled, otherwise - false.
     */
    public static boolean isEnabled() {
        // Read once and cached, as LogFabric does. A failed read (the core is not initialized
        // yet) is not cached, so every later call tries again.
        if (mIsEnabled == null) {
            try {
                mIsEnabled = CoreInitializer
                    .getContext()
                    .getResources()
                    .getBoolean(R.bool.log_enabled);
            } catch (Exception ignored) {
                // Enabled by default while the setting can't be read.
                return true;
            }
        }

        return mIsEnabled;
    }

    public static void v(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            android.util.Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (isEnabled()) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
