/*
 * Active reconnect to the current battery, begun on entry by asking the battery manager to connect
 * to its Bluetooth address. A link coming up moves to ConnectedState, and a drop moves to
 * WillReconnectState. Requests to connect elsewhere, disconnect or enter add-device mode are
 * deferred into Will* states that still carry this battery, so they act once the attempt settles.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class ReconnectingState extends BatteryRelatedState
{
    public ReconnectingState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery)
    {
        super(stateManager, battery);
    }

    @Override
    public void onTransitionIn()
    {
        // The base entry work runs before the connect request; the state reports isConnecting true
        // until an event arrives.
        super.onTransitionIn();

        getStateManager().getICanManageBattery().connect(getBattery().getBluetoothAddress());
    }

    @Override
    public boolean isConnecting()
    {
        return true;
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        Check.Argument.isNotNull(battery, "battery");

        log("connect " + battery);

        if (sameBattery(battery))
        {
            log("connect same device");
        }
        else
        {
            // The attempt already under way is not cancelled. WillConnectState keeps both
            // batteries and decides once this link comes up or drops.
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

        getStateManager().transitionTo(new ConnectedState(getStateManager(), getBattery()));
    }

    @Override
    public void onDisconnected()
    {
        log("onDisconnected");

        getStateManager().transitionTo(new WillReconnectState(getStateManager(), getBattery()));
    }

    @Override
    public void onEnterAddDevice()
    {
        log("onEnterAddDevice");

        getStateManager().transitionTo(new WillEnterAddDeviceModeState(getStateManager(), getBattery()));
    }
}
