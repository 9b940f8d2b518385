/*
 * Add-device-mode state that connects to a newly found battery while optionally holding an earlier
 * one. Entering it starts the connection to the new battery's address. Success moves on to waiting
 * for the battery's serial number. Failure is reported to the manager, and control falls back to
 * add-device mode with the same battery held. Connect and disconnect requests only change which
 * battery is held for later.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class ConnectingNewState extends BaseAddDeviceModeState {

    @NonNull
    private final BatteryInfo mNewBattery;

    public ConnectingNewState(@NonNull final BatteryStateManager stateManager, @Nullable final BatteryInfo batteryOnHold, @NonNull final BatteryInfo newBattery) {
        super(stateManager, batteryOnHold);

        Check.Argument.isNotNull(newBattery, "newBattery");

        this.mNewBattery = newBattery;
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();

        this.getStateManager().getICanManageBattery().connect(this.mNewBattery.getBluetoothAddress());
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery) {
        this.log("connect " + battery);

        // A request for a battery flagged new throws. An old battery equal to the held one is a
        // no-op. Any other old battery goes with the new battery to WillWaitForSerialNumberState.
        if (battery.isNew())
            throw new UnsupportedOperationException();
        else if (this.sameBatteryOnHold(battery))
            this.log("connect same device on-hold");
        else
            this.getStateManager().transitionTo(new WillWaitForSerialNumberState(this.getStateManager(), battery, this.mNewBattery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        // A disconnect here drops the held battery. With none held it only logs; otherwise the
        // next state keeps the new battery and gets null in place of the held one.
        if (this.noBatteryOnHold())
            this.log("disconnect no device on-hold already");
        else
            this.getStateManager().transitionTo(new WillWaitForSerialNumberState(this.getStateManager(), null, this.mNewBattery));
    }

    @Override
    public void onConnected() {
        this.log("onConnected");

        this.getStateManager().transitionTo(new WaitingForSerialNumberState(this.getStateManager(), this.getBatteryOnHold(), this.mNewBattery));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        // The manager hears of the failure before the state changes, and the held battery is
        // carried back into add-device mode.
        this.getStateManager().onNewConnectionFailed();
        this.getStateManager().transitionTo(new EnteredAddDeviceModeState(this.getStateManager(), this.getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice() {
        this.log("onExitAddDevice");

        this.getStateManager().transitionTo(new WillExitAddDeviceModeState(this.getStateManager(), this.getBatteryOnHold()));
    }
}
