/*
 * Switches from the current battery to a future one, waiting for the current link's next event. If
 * the link comes up, DisconnectingAndWillConnectState takes it down with the future battery still
 * pending. If it drops, ConnectingState starts on the future battery. Another connect replaces the
 * future battery, and disconnect abandons it.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class WillConnectState extends FutureBatteryRelatedState
{
    public WillConnectState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery, @NonNull final BatteryInfo futureBattery)
    {
        super(stateManager, battery, futureBattery);
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        Check.Argument.isNotNull(battery, "battery");

        log("connect " + battery);

        if (sameFutureBattery(battery))
        {
            log("connect same device");
        }
        else
        {
            // Only the target changes: with current A and future B, connect(C) gives current A and
            // future C.
            getStateManager().transitionTo(new WillConnectState(getStateManager(), getBattery(), battery));
        }
    }

    @Override
    public void disconnect()
    {
        log("disconnect");

        getStateManager().transitionTo(new WillDisconnectState(getStateManager(), getBattery()));
    }

    @Override
    public void onConnected()
    {
        log("onConnected");

        getStateManager()
                .transitionTo(new DisconnectingAndWillConnectState(getStateManager(), getBattery(), getFutureBattery()));
    }

    @Override
    public void onDisconnected()
    {
        log("onDisconnected");

        getStateManager().transitionTo(new ConnectingState(getStateManager(), getFutureBattery()));
    }

    @Override
    public void onEnterAddDevice()
    {
        log("onEnterAddDevice");

        // The future battery becomes the hold, not the current one, so it is the connection
        // restored when the mode ends.
        getStateManager().transitionTo(new WillEnterAddDeviceModeState(getStateManager(), getFutureBattery()));
    }
}
