/*
 * Holds two batteries: an optional one on hold and a required new battery whose serial number is
 * awaited. Every transition that stays in this state copies mNewBattery into the new instance, so
 * swapping or clearing the held battery never loses it. The state reports isConnecting as true and
 * moves to WaitingForSerialNumberState on onConnected. onDisconnected and onExitAddDevice pass on
 * only the held battery, leaving the new one behind.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

/**
 * Class represents "Will wait for serial number" state.
 */
public class WillWaitForSerialNumberState extends BaseAddDeviceModeState {
    /**
     * The new battery object.
     */
    private final BatteryInfo mNewBattery;

    /**
     * Creates new instance of the WillWaitForSerialNumberState class.
     *
     * @param stateManager  The battery state manager.
     * @param batteryOnHold Battery, that put on hold.
     * @param newBattery    The new battery object.
     */
    public WillWaitForSerialNumberState(
        @NonNull BatteryStateManager stateManager,
        BatteryInfo batteryOnHold,
        @NonNull BatteryInfo newBattery
    ) {
        super(stateManager, batteryOnHold);
        // Never changes for the life of this instance. It is handed to each replacement instance
        // and to WaitingForSerialNumberState.
        mNewBattery = newBattery;
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    @Override
    public void connect(@NonNull BatteryInfo battery) {
        log("connect " + battery);

        // Unlike its sibling states, this one rejects a second new battery with an exception
        // instead of ignoring it, so callers must not pass one while this state is current.
        if (battery.isNew()) {
            throw new UnsupportedOperationException();
        }

        // The held battery can be swapped for a known one without touching the new battery that is
        // being processed.
        if (sameBatteryOnHold(battery)) {
            log("connect same device on-hold");
        } else {
            getStateManager().transitionTo(
                new WillWaitForSerialNumberState(getStateManager(), battery, mNewBattery)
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
                new WillWaitForSerialNumberState(getStateManager(), null, mNewBattery)
            );
        }
    }

    @Override
    public void onConnected() {
        log("onConnected");
        // Once connected, both the held battery and the new battery move on to
        // WaitingForSerialNumberState.
        getStateManager().transitionTo(
            new WaitingForSerialNumberState(
                getStateManager(),
                getBatteryOnHold(),
                mNewBattery
            )
        );
    }

    @Override
    public void onDisconnected() {
        log("onDisconnected");
        // A disconnection drops mNewBattery, and only the held battery reaches
        // EnteredAddDeviceModeState.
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
