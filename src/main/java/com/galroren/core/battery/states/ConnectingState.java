/*
 * State that waits for a connection to a known battery to come up. Entering it asks the battery
 * interface to connect by address. The connected and disconnected events then lead to
 * ConnectedState or WillReconnectState. User requests made in the meantime move to Will... states
 * that keep the current battery, since the attempt is already under way.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.ExceptionService;
import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class ConnectingState extends BatteryRelatedState {

    public ConnectingState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery) {
        super(stateManager, battery);

        // Only batteries not flagged new are accepted; for a new one the constructor throws, so no
        // such instance is ever created.
        if (battery.isNew())
            throw new UnsupportedOperationException("Cannot connect new devices in this state.");
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();

        // If starting the connection throws, the exception goes to the background handler and the
        // manager returns to InitialState, because no connection callback can then be expected.
        try {
            this.getStateManager().getICanManageBattery().connect(this.getBattery().getBluetoothAddress());
        } catch (final Exception exception) {
            ExceptionService.handleBackgroundException(exception);
            this.getStateManager().transitionTo(new InitialState(this.getStateManager()));
        }
    }

    @Override
    public boolean isConnecting() {
        return true;
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery) {
        Check.Argument.isNotNull(battery, "battery");
        this.log("connect " + battery);

        // A repeat request for the same address is only logged. A different battery is queued
        // through WillConnectState along with the battery being connected.
        if (this.sameBattery(battery))
            this.log("connect same device");
        else
            this.getStateManager().transitionTo(new WillConnectState(this.getStateManager(), this.getBattery(), battery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        this.getStateManager().transitionTo(new WillDisconnectState(this.getStateManager(), this.getBattery()));
    }

    @Override
    public void onConnected() {
        this.log("onConnected");

        if (this.getBattery().isNew())
            throw new UnsupportedOperationException();
        else
            this.getStateManager().transitionTo(new ConnectedState(this.getStateManager(), this.getBattery()));
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        // A failed or dropped attempt retries the same battery through WillReconnectState.
        if (this.getBattery().isNew())
            throw new UnsupportedOperationException();
        else
            this.getStateManager().transitionTo(new WillReconnectState(this.getStateManager(), this.getBattery()));
    }

    @Override
    public void onEnterAddDevice() {
        this.log("onEnterAddDevice");

        // The battery being connected is passed on, so it is the one held during add-device mode.
        if (this.getBattery().isNew())
            throw new UnsupportedOperationException();
        else
            this.getStateManager().transitionTo(new WillEnterAddDeviceModeState(this.getStateManager(), this.getBattery()));
    }
}
