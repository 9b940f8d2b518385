/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), a library no registry serves.
 * It only keeps the kits the app starts, so that Crashlytics and Answers can find them; it talks
 * to no server.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the started kits, one per kit class.
 */
public final class Fabric {

    static final String TAG = "Fabric";

    /**
     * The started kits by class. A later start of the same kit class replaces the earlier one.
     */
    private static final Map<Class<? extends Kit>, Kit> mKits = new HashMap<>();

    private Fabric() {
    }

    /**
     * Starts the given kits.
     *
     * @param context the application context (not used: no server is reached).
     * @param kits    the kits to start.
     */
    public static void with(Context context, Kit... kits) {
        synchronized (mKits) {
            for (Kit kit : kits) {
                mKits.put(kit.getClass(), kit);
                Log.i(TAG, "Started " + kit.getClass().getSimpleName() + " (stand-in: nothing is sent)");
            }
        }
    }

    /**
     * Returns the started kit of the given class, or null when Fabric.with did not start one.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        synchronized (mKits) {
            return kitClass.cast(mKits.get(kitClass));
        }
    }
}
