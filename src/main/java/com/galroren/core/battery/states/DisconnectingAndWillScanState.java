/*
 * Add-device-mode state that closes the current link before a scan, holding an optional battery.
 * After onDisconnected it moves to ScanningState with the same held battery. Connect and
 * disconnect requests made meanwhile change the held battery by swapping in a fresh copy of this
 * state. Leaving the mode goes to WillExitAddDeviceModeState.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galroren.core.battery.BatteryStateManager;

public class DisconnectingAndWillScanState extends BaseAddDeviceModeState {

    public DisconnectingAndWillScanState(@NonNull final BatteryStateManager stateManager, @Nullable final BatteryInfo batteryOnHold) {
        super(stateManager, batteryOnHold);
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();

        this.getStateManager().getICanManageBattery().disconnect();
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery) {
        this.log("connect " + battery);

        // A battery flagged new is ignored. An old battery equal to the held one is a no-op. Any
        // other old battery becomes the held one.
        if (battery.isNew())
            ;
        else if (this.sameBatteryOnHold(battery))
            this.log("connect same device on-hold");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillScanState(this.getStateManager(), battery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        // With a battery held, a disconnect clears it, and the scan still follows.
        if (this.noBatteryOnHold())
            this.log("disconnect no device on-hold already");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillScanState(this.getStateManager(), null));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        // Scanning starts only after the link is reported down, and the held battery carries into
        // it.
        this.getStateManager().transitionTo(new ScanningState(this.getStateManager(), this.getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice() {
        this.log("onExitAddDevice");

        this.getStateManager().transitionTo(new WillExitAddDeviceModeState(this.getStateManager(), this.getBatteryOnHold()));
    }
}
