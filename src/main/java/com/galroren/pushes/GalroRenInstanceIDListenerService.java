/*
 * Responds to an instance ID token refresh by starting RegistrationIntentService and does nothing
 * else.
 */
package com.galroren.pushes;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GalroRenInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
