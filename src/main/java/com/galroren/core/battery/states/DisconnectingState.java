/*
 * State for an explicit disconnect of one battery. Entering it asks the battery interface to
 * disconnect, and the resulting onDisconnected returns the manager to InitialState. A connect
 * request or entering add-device mode in the meantime moves to a Will... state that still waits on
 * this same disconnect.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class DisconnectingState extends BatteryRelatedState {

    public DisconnectingState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery) {
        super(stateManager, battery);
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

        // Any battery, including the one being dropped, is queued through WillConnectState along
        // with the current battery.
        this.getStateManager().transitionTo(new WillConnectState(this.getStateManager(), this.getBattery(), battery));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        this.getStateManager().transitionTo(new InitialState(this.getStateManager()));
    }

    @Override
    public void onEnterAddDevice() {
        this.log("onEnterAddDevice");

        // Null is passed as the held battery, so this battery, whose link is being closed by
        // request, is not restored when the mode ends.
        this.getStateManager().transitionTo(new WillEnterAddDeviceModeState(this.getStateManager(), null));
    }
}
