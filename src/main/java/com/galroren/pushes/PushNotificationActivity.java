package com.galroren.pushes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galroren.ui.MainActivity;

/**
 * Entry point for push notifications: forwards the notification to the main activity when it
 * should be delivered, then finishes.
 */
public class PushNotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle the push notification
        Intent intent = getIntent();
        if (intent != null) {
            GalroRenNotification pushNotification = PushNotificationManager.getPushNotification(intent);
            if (pushNotification != null) {
                if (PushNotificationManager.shouldDeliverPushNotification(pushNotification)) {
                    // SINGLE_TOP together with CLEAR_TOP reuses an existing MainActivity, which
                    // gets the intent through onNewIntent instead of a new instance being stacked.
                    intent = new Intent(this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent = PushNotificationManager.putPushNotification(intent, pushNotification);
                    startActivity(intent);
                }
            }
        }

        // Always finishes, whether or not anything was forwarded, so this activity never stays on
        // screen.
        finish();
    }
}
