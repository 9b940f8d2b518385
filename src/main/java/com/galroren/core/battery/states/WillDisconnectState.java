/*
 * Waits for the current battery's link to settle after a disconnect request: onConnected leads to
 * DisconnectingState, and onDisconnected leads back to InitialState. A connect request becomes
 * WillConnectState with the given battery as the future one.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class WillDisconnectState extends BatteryRelatedState
{
    public WillDisconnectState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery)
    {
        super(stateManager, battery);
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        Check.Argument.isNotNull(battery, "battery");

        log("connect " + battery);

        // The battery being dropped stays as current, so WillConnectState still waits for its link
        // before switching.
        getStateManager().transitionTo(new WillConnectState(getStateManager(), getBattery(), battery));
    }


    @Override
    public void onConnected()
    {
        log("onConnected");

        getStateManager().transitionTo(new DisconnectingState(getStateManager(), getBattery()));
    }

    @Override
    public void onDisconnected()
    {
        log("onDisconnected");

        getStateManager().transitionTo(new InitialState(getStateManager()));
    }

    @Override
    public void onEnterAddDevice()
    {
        log("onEnterAddDevice");

        // The hold is null, so the battery being dropped is not restored when the mode ends.
        getStateManager().transitionTo(new WillEnterAddDeviceModeState(getStateManager(), null));
    }
}
