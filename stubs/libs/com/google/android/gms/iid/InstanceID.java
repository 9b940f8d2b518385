/*
 * Stand-in for InstanceID of Google's Instance ID (com.google.android.gms.iid), which no registry
 * serves. The push service can't be reached from here to hand out a token, so the token is made
 * on this device: a random id per sender and scope, kept in SharedPreferences so it stays the same
 * across runs.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * This app instance's identity towards the push service.
 */
public class InstanceID {

    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the instance of this application. Every InstanceID of the application reads and
     * writes the same tokens.
     */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * Returns the token letting the given sender reach this instance for the given scope. The
     * first call for a sender and scope makes it; later calls return the same one.
     *
     * @param authorizedEntity the sender (the project number).
     * @param scope            what the token is for (for example "GCM").
     * @param extras           options (none are used here).
     * @throws IOException never here; callers must expect it from a push service.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras)
            throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = mPreferences.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                mPreferences.edit().putString(key, token).apply();
            }
            return token;
        }
    }
}
