/*
 * Holds a pending exit from add-device mode, together with an optional battery on hold. The
 * connect and disconnect calls swap or clear that battery through new instances of this state, and
 * onEnterAddDevice reverses the pending exit. The onConnected callback routes through
 * DisconnectingAndWillExitAddDeviceModeState. onDisconnected names no next state here and hands
 * control to the inherited restoreBatteryOnHoldConnection.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

/**
 * Class represents "Will exit add device mode" state.
 */
public class WillExitAddDeviceModeState extends BaseAddDeviceModeState {
    /**
     * Creates new instance of the WillExitAddDeviceModeState class.
     *
     * @param stateManager  The battery state manager.
     * @param batteryOnHold Battery, that put on hold.
     */
    protected WillExitAddDeviceModeState(@NonNull BatteryStateManager stateManager,
                                         BatteryInfo batteryOnHold) {
        super(stateManager, batteryOnHold);
    }

    @Override
    public void connect(@NonNull BatteryInfo battery) {
        log("connect " + battery);

        // As in the other add-device states, new batteries are dropped, so only a known battery
        // can replace the one on hold.
        if (battery.isNew()) {
            // New batteries are ignored in this state.
            return;
        }

        if (sameBatteryOnHold(battery)) {
            log("connect same device on-hold");
        } else {
            getStateManager().transitionTo(
                new WillExitAddDeviceModeState(getStateManager(), battery)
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
                new WillExitAddDeviceModeState(getStateManager(), null)
            );
        }
    }

    @Override
    public void onConnected() {
        log("onConnected");
        getStateManager().transitionTo(
            new DisconnectingAndWillExitAddDeviceModeState(
                getStateManager(),
                getBatteryOnHold()
            )
        );
    }

    @Override
    public void onDisconnected() {
        log("onDisconnected");
        // Unlike its sibling states, this one lets the base class method choose the next step,
        // working from the battery it keeps on hold, which may be null.
        restoreBatteryOnHoldConnection();
    }

    @Override
    public void onEnterAddDevice() {
        log("onEnterAddDevice");
        // Asking for add-device mode again cancels the pending exit and keeps the held battery.
        getStateManager().transitionTo(
            new WillEnterAddDeviceModeState(getStateManager(), getBatteryOnHold())
        );
    }
}
