/*
 * State that closes the current link while leaving add-device mode, then restores the held
 * battery. With nothing held it ends in InitialState; otherwise it reconnects that battery.
 * Connect and disconnect requests made meanwhile only change which battery, if any, is held for
 * that restore.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galroren.core.battery.BatteryStateManager;

public class DisconnectingAndWillExitAddDeviceModeState extends BaseAddDeviceModeState {

    protected DisconnectingAndWillExitAddDeviceModeState(@NonNull final BatteryStateManager stateManager, @Nullable final BatteryInfo onHoldBattery) {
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
        // other old battery becomes the held one through a fresh instance of this state.
        if (battery.isNew())
            ;
        else if (this.sameBatteryOnHold(battery))
            this.log("connect same device on-hold");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillExitAddDeviceModeState(this.getStateManager(), battery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        if (this.noBatteryOnHold())
            this.log("disconnect no device on-hold already");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillExitAddDeviceModeState(this.getStateManager(), null));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        // The link is down, so the held battery can be reconnected now, or InitialState reached if
        // nothing is held.
        this.restoreBatteryOnHoldConnection();
    }

    @Override
    public void onEnterAddDevice() {
        this.log("onEnterAddDevice");

        // Re-entering the mode before the disconnect finishes keeps the same held battery.
        this.getStateManager().transitionTo(new WillEnterAddDeviceModeState(this.getStateManager(), this.getBatteryOnHold()));
    }
}
