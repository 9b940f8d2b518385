/*
 * Stand-in for GcmListenerService of Google Cloud Messaging (com.google.android.gms.gcm), which
 * no registry serves. The push service itself can't be reached from here, so no message ever
 * arrives from it; a message intent started on this service (as the push service would start it)
 * is handed to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Service receiving push messages. The app overrides onMessageReceived.
 */
public abstract class GcmListenerService extends Service {

    /**
     * Action of the intent carrying a push message.
     */
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Extra naming the sender of the message; the other extras are the message's data.
     */
    static final String EXTRA_FROM = "from";

    /**
     * Called for each push message.
     *
     * @param from the sender of the message.
     * @param data the message's data, all values strings.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    /**
     * Hands a message intent to onMessageReceived, then lets the service stop.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            onMessageReceived(from, data);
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
