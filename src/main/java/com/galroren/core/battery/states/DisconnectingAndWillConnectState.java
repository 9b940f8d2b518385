/*
 * State that has asked the battery interface to drop the current battery. When onDisconnected
 * arrives, it connects to the future battery by moving to ConnectingState. Requests made meanwhile
 * only change the plan: a new connect target or a disconnect moves to the matching Will... state,
 * keeping the battery still being dropped.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class DisconnectingAndWillConnectState extends FutureBatteryRelatedState {

    public DisconnectingAndWillConnectState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery, @NonNull final BatteryInfo futureBattery) {
        super(stateManager, battery, futureBattery);
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();

        this.getStateManager().getICanManageBattery().disconnect();
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery) {
        Check.Argument.isNotNull(battery, "battery");
        this.log("connect " + battery);

        this.getStateManager().transitionTo(new WillConnectState(this.getStateManager(), this.getBattery(), battery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        this.getStateManager().transitionTo(new WillDisconnectState(this.getStateManager(), this.getBattery()));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        // ConnectingState throws for a battery flagged new, so the future battery has to be a
        // known one at this point.
        this.getStateManager().transitionTo(new ConnectingState(this.getStateManager(), this.getFutureBattery()));
    }

    @Override
    public void onEnterAddDevice() {
        this.log("onEnterAddDevice");

        // Add-device mode is entered only when the battery being dropped is not flagged new. The
        // future battery, not the current one, becomes the held battery.
        if (!this.getBattery().isNew())
            this.getStateManager().transitionTo(new WillEnterAddDeviceModeState(this.getStateManager(), this.getFutureBattery()));
    }
}
