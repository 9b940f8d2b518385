/*
 * Keeps one application-wide Context in a static field. initialize must run before getContext,
 * which returns null until then; after repeated calls it returns the latest context.
 */
package com.galroren.core;

import android.content.Context;

import com.galroren.core.utils.Check;

public final class CoreInitializer {

    private static Context mContext;

    private CoreInitializer() {

    }

    public static Context getContext() {
        return mContext;
    }

    public static void initialize(Context context) {
        Check.Argument.isNotNull(context, "context");
        mContext = context;
    }

}
