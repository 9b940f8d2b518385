/*
 * Base for fragments that only make sense while a battery device is connected. On each resume, and
 * on each connection change while resumed, it asks the service, and when disconnected it shows a
 * toast and closes the screen. The host listener must implement IHaveNavigationController so the
 * fragment can hide itself through it rather than finishing the activity.
 */
package com.galroren.ui.deviceSettings;

import android.widget.Toast;

import com.galroren.R;
import com.galroren.core.battery.BatteryService;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.utils.ListenerFragment;

public abstract class ConnectedDeviceFragment<T extends IHaveNavigationController> extends ListenerFragment<T> {
    @Override
    public void onResume() {
        super.onResume();

        // The listener is active only between resume and pause, and the immediate check covers a
        // disconnect that happened in between.
        BatteryService.addListener(mBatteryServiceListener);

        checkConnection();
    }

    @Override
    public void onPause() {
        super.onPause();

        BatteryService.removeListener(mBatteryServiceListener);
    }

    protected boolean shouldFinish() {
        return !BatteryService.isConnected();
    }

    protected void showDeviceDisconnected() {
        Toast.makeText(getActivity(), R.string.device_connection_lost, Toast.LENGTH_LONG).show();
    }

    private boolean checkConnection() {
        boolean result = true;

        if (shouldFinish()) {
            showDeviceDisconnected();
            // The host's navigation controller closes only the current screen, leaving the rest of
            // the activity in place.
            getListener().getNavigationController().hideCurrentScreen();
            result = false;
        }

        return result;
    }

    // region Event handlers

    private final BatteryService.Listener mBatteryServiceListener = new BatteryService.EmptyListener() {
        @Override
        public void onIsConnectedChanged() {
            checkConnection();
        }
    };

    // endregion
}
