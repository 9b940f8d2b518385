/*
 * Holds a pending move into add-device mode, together with an optional battery on hold that is
 * passed unchanged to whichever state comes next. The connect and disconnect calls only swap or
 * clear that battery, by moving to a fresh instance of this same state. startScan and
 * onExitAddDevice redirect the pending move to the will-scan and will-exit states. The onConnected
 * callback leads to DisconnectingAndWillEnterAddDeviceModeState, and onDisconnected finally enters
 * add-device mode.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

/**
 * Class represents "Will enter device mode" state.
 */
public class WillEnterAddDeviceModeState extends BaseAddDeviceModeState {
    /**
     * Creates new instance of the WillEnterAddDeviceModeState class.
     *
     * @param stateManager  The battery state manager.
     * @param batteryOnHold Battery, that put on hold.
     */
    protected WillEnterAddDeviceModeState(
        @NonNull BatteryStateManager stateManager,
        BatteryInfo batteryOnHold
    ) {
        super(stateManager, batteryOnHold);
    }

    @Override
    public void connect(@NonNull BatteryInfo battery) {
        log("connect " + battery);

        // A battery reported as new leaves this state and its held battery untouched, so only a
        // known battery can take the hold.
        if (battery.isNew()) {
            // New batteries are ignored in this state.
            return;
        }

        // Connecting the battery already on hold does nothing. Any other known battery replaces it
        // through a new instance of this state, not by changing a field.
        if (sameBatteryOnHold(battery)) {
            log("connect same device on-hold");
        } else {
            getStateManager().transitionTo(
                new WillEnterAddDeviceModeState(getStateManager(), battery)
            );
        }
    }

    @Override
    public void disconnect() {
        log("disconnect");

        // With nothing on hold there is nothing to clear. Otherwise a new instance holding null
        // drops the battery but keeps the pending add-device move.
        if (noBatteryOnHold()) {
            log("disconnect no device on-hold already");
        } else {
            getStateManager().transitionTo(
                new WillEnterAddDeviceModeState(getStateManager(), null)
            );
        }
    }

    @Override
    public void startScan() {
        log("startScan");
        // A scan can be requested before add-device mode is actually entered, and the held battery
        // carries over to WillScanState.
        getStateManager().transitionTo(
            new WillScanState(getStateManager(), getBatteryOnHold())
        );
    }

    @Override
    public void onConnected() {
        log("onConnected");
        getStateManager().transitionTo(
            new DisconnectingAndWillEnterAddDeviceModeState(
                getStateManager(),
                getBatteryOnHold()
            )
        );
    }

    @Override
    public void onDisconnected() {
        log("onDisconnected");
        // A disconnection completes the pending entry, so add-device mode is entered with the same
        // held battery.
        getStateManager().transitionTo(
            new EnteredAddDeviceModeState(getStateManager(), getBatteryOnHold())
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
