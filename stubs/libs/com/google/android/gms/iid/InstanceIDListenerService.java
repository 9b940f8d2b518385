/*
 * Stand-in for InstanceIDListenerService of Google's Instance ID (com.google.android.gms.iid),
 * which no registry serves. The push service can't be reached from here, so it never asks for a
 * token refresh; an intent with the refresh action started on this service calls onTokenRefresh.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told when the instance's tokens must be fetched again. The app overrides
 * onTokenRefresh.
 */
public class InstanceIDListenerService extends Service {

    /**
     * Action of the intent asking for a token refresh.
     */
    static final String ACTION_TOKEN_REFRESH = "com.google.android.gms.iid.InstanceID";

    /**
     * Called when the tokens must be fetched again.
     */
    public void onTokenRefresh() {
    }

    /**
     * Calls onTokenRefresh for a refresh intent, then lets the service stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Not bound to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
