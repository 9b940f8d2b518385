/*
 * State that closes the current link on the way into add-device mode, keeping an optional battery
 * on hold. Once the link is down, the manager enters EnteredAddDeviceModeState with the same held
 * battery. Requests arriving meanwhile either swap in a fresh copy of this state holding a
 * different battery, or move on to scanning or to leaving the mode.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galroren.core.battery.BatteryStateManager;

public class DisconnectingAndWillEnterAddDeviceModeState extends BaseAddDeviceModeState {

    /**
     * The constructor is protected, so only this package and subclasses can create the state.
     */
    protected DisconnectingAndWillEnterAddDeviceModeState(@NonNull final BatteryStateManager stateManager, @Nullable final BatteryInfo onHoldBattery) {
        super(stateManager, onHoldBattery);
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
        // other old battery replaces the held one through a fresh instance of this state.
        if (battery.isNew())
            ;
        else if (this.sameBatteryOnHold(battery))
            this.log("connect same device on-hold");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillEnterAddDeviceModeState(this.getStateManager(), battery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        // A disconnect clears the held battery, so the states that follow in the mode carry null
        // as the held battery.
        if (this.noBatteryOnHold())
            this.log("disconnect no device on-hold already");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillEnterAddDeviceModeState(this.getStateManager(), null));
    }

    @Override
    public void startScan() {
        this.log("startScan");

        // The scan is deferred through WillScanState, which keeps the held battery.
        this.getStateManager().transitionTo(new WillScanState(this.getStateManager(), this.getBatteryOnHold()));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        this.getStateManager().transitionTo(new EnteredAddDeviceModeState(this.getStateManager(), this.getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice() {
        this.log("onExitAddDevice");

        this.getStateManager().transitionTo(new WillExitAddDeviceModeState(this.getStateManager(), this.getBatteryOnHold()));
    }
}
