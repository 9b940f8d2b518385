/*
 * Starting state with no battery. Connecting starts a ConnectingState for the given battery, and
 * entering add-device mode starts EnteredAddDeviceModeState with nothing on hold; other calls fall
 * to the base class.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class InitialState extends BaseBatteryServiceState
{
    public InitialState(@NonNull final BatteryStateManager stateManager)
    {
        super(stateManager);
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        Check.Argument.isNotNull(battery, "battery");

        log("connect " + battery);

        getStateManager().transitionTo(new ConnectingState(getStateManager(), battery));
    }

    @Override
    public void onEnterAddDevice()
    {
        log("onEnterAddDevice");

        // The hold is null because there is no connection here that would need restoring when the
        // mode ends.
        getStateManager().transitionTo(new EnteredAddDeviceModeState(getStateManager(), null));
    }
}
