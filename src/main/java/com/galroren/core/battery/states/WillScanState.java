/*
 * Holds a pending scan inside add-device mode, and already reports isScanning as true. It keeps an
 * optional battery on hold, which connect and disconnect swap or clear through new instances, and
 * every other transition passes it on. stopScan falls back to WillEnterAddDeviceModeState and
 * onExitAddDevice leads to WillExitAddDeviceModeState. onConnected goes through
 * DisconnectingAndWillScanState, and onDisconnected starts ScanningState.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

/**
 * Class represents "Will scan" state.
 */
public class WillScanState extends BaseAddDeviceModeState {
    /**
     * Creates new instance of the WillScanState class.
     *
     * @param stateManager  The battery state manager.
     * @param batteryOnHold Battery, that put on hold.
     */
    protected WillScanState(@NonNull BatteryStateManager stateManager, BatteryInfo batteryOnHold) {
        super(stateManager, batteryOnHold);
    }

    @Override
    public boolean isScanning() {
        // Returns true while the scan is still only pending, before ScanningState is reached.
        return true;
    }

    @Override
    public void connect(@NonNull BatteryInfo battery) {
        log("connect " + battery);

        // New batteries are ignored, so the battery on hold can only be replaced by a known one.
        if (battery.isNew()) {
            // New batteries are ignored in this state.
            return;
        }

        if (sameBatteryOnHold(battery)) {
            log("connect same device on-hold");
        } else {
            getStateManager().transitionTo(
                new WillScanState(getStateManager(), battery)
            );
        }
    }

    @Override
    public void disconnect() {
        log("disconnect");

        if (noBatteryOnHold()) {
            log("disconnect no device on-hold already");
        } else {
            getStateManager().transitionTo(
                new WillScanState(getStateManager(), null)
            );
        }
    }

    @Override
    public void stopScan() {
        log("stopScan");
        // Stopping before the scan begins goes back to waiting to enter add-device mode, carrying
        // the held battery.
        getStateManager().transitionTo(
            new WillEnterAddDeviceModeState(getStateManager(), getBatteryOnHold())
        );
    }

    @Override
    public void onConnected() {
        log("onConnected");
        getStateManager().transitionTo(
            new DisconnectingAndWillScanState(
                getStateManager(),
                getBatteryOnHold()
            )
        );
    }

    @Override
    public void onDisconnected() {
        log("onDisconnected");
        // A disconnection is what lets the scan actually start, and the held battery comes along.
        getStateManager().transitionTo(
            new ScanningState(getStateManager(), getBatteryOnHold())
        );
    }

    @Override
    public void onExitAddDevice() {
        log("onExitAddDevice");
        getStateManager().transitionTo(
            new WillExitAddDeviceModeState(getStateManager(), getBatteryOnHold())
        );
    }
}
