package com.galroren.core.webclient;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.utils.Check;

/**
 * Resolves and sets up all dependencies and values that the WebClient related APIs need to function
 *
 */
public final class WebClientInitializer {
    private static Context mContext;

    private WebClientInitializer() {
    }

    /**
     * Get the context that was setup
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Setup all controllers and dependencies for the WebClient
     *
     * @param context Context
     */
    public static void initialize(@NonNull Context context) {
        Check.Argument.isNotNull(context, "context");

        // The context is stored before the WebClient implementations are registered, so it is
        // already available to them.
        mContext = context;

        Registry.iCanSyncOnline().set(new WebClientSyncOnline());
        Registry.iProvideOnlineAccess().set(new WebClientOnlineAccess());
        Registry.iCanUpdateOnlineProfile().set(new WebClientUpdateOnlineProfile());
    }
}
