/*
 * Resting state of add-device mode, entered from InitialState and when a scan ends, that keeps one
 * optional battery on hold. Picking a new battery goes straight to ConnectingNewState with the
 * hold. A different known battery, or a disconnect, swaps the hold by entering a fresh instance of
 * this state. startScan carries the hold into ScanningState, and leaving the mode ends with the
 * base class restoring the held battery's connection.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

public class EnteredAddDeviceModeState extends BaseAddDeviceModeState
{
    protected EnteredAddDeviceModeState(@NonNull final BatteryStateManager stateManager, BatteryInfo onHoldBattery)
    {
        super(stateManager, onHoldBattery);
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        log("connect " + battery);

        if (battery.isNew())
        {
            getStateManager().transitionTo(new ConnectingNewState(getStateManager(), getBatteryOnHold(), battery));
        }
        else
        {
            if (sameBatteryOnHold(battery))
            {
                log("connect same device on-hold");
            }
            else
            {
                // The hold is not changed in place: a new instance carrying the other battery is
                // entered instead.
                getStateManager().transitionTo(new EnteredAddDeviceModeState(getStateManager(), battery));
            }
        }
    }

    @Override
    public void disconnect()
    {
        log("disconnect");

        if (noBatteryOnHold())
        {
            log("disconnect no device on-hold already");
        }
        else
        {
            // Passing null clears the hold; the noBatteryOnHold check above stops a repeated
            // disconnect from re-entering the same empty state.
            getStateManager().transitionTo(new EnteredAddDeviceModeState(getStateManager(), null));
        }
    }

    @Override
    public void startScan()
    {
        log("startScan");

        getStateManager().transitionTo(new ScanningState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice()
    {
        log("onExitAddDevice");

        // The wait states that exit add-device mode end with this same base call once their scan
        // has finished.
        restoreBatteryOnHoldConnection();
    }
}
