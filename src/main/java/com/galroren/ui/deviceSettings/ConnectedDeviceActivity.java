/*
 * Base for activities that only make sense while a battery device is connected. On each resume,
 * and on each connection change while resumed, it asks the service, and when disconnected it shows
 * a toast and finishes. Subclasses may override shouldFinish and showDeviceDisconnected to change
 * the test or the message.
 */
package com.galroren.ui.deviceSettings;

import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.galroren.R;
import com.galroren.core.battery.BatteryService;

public abstract class ConnectedDeviceActivity extends ActionBarActivity {
    // region Events

    @Override
    protected void onResume() {
        super.onResume();

        // Connection changes are handled only while resumed; one that happens during pause is
        // caught by the check right after.
        BatteryService.addListener(mBatteryServiceListener);

        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();

        BatteryService.removeListener(mBatteryServiceListener);
    }

    // endregion

    // region Helpers

    protected boolean shouldFinish() {
        return !BatteryService.isConnected();
    }

    protected void showDeviceDisconnected() {
        Toast.makeText(ConnectedDeviceActivity.this, R.string.device_connection_lost, Toast.LENGTH_LONG).show();
    }

    private boolean checkConnection() {
        boolean result = true;

        // Finishing follows the toast, and the false result tells a caller that the activity is
        // closing.
        if (shouldFinish()) {
            showDeviceDisconnected();
            finish();
            result = false;
        }

        return result;
    }

    // endregion

    // region Event handlers

    private final BatteryService.Listener mBatteryServiceListener = new BatteryService.EmptyListener() {
        @Override
        public void onIsConnectedChanged() {
            checkConnection();
        }
    };

    // endregion
}
