/*
 * Stops a scan while staying in add-device mode. stopScan is sent on entry, and isScanning reports
 * true until onScanFinished returns to EnteredAddDeviceModeState with the same hold. New batteries
 * are ignored and hold changes rebuild this state. An exit request switches to the variant that
 * leaves the mode once the scan ends.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

public class StoppingScanState extends BaseAddDeviceModeState
{
    protected StoppingScanState(@NonNull final BatteryStateManager stateManager, BatteryInfo onHoldBattery)
    {
        super(stateManager, onHoldBattery);
    }

    @Override
    public boolean isScanning()
    {
        return true;
    }

    @Override
    public void onTransitionIn()
    {
        super.onTransitionIn();

        // Completion is signalled later through onScanFinished; until then the state counts as
        // scanning.
        getStateManager().getICanManageBattery().stopScan();
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        log("connect " + battery);

        if (battery.isNew())
        {
            // Nothing to do here
        }
        else
        {
            if (sameBatteryOnHold(battery))
            {
                log("connect same device on-hold");
            }
            else
            {
                getStateManager().transitionTo(new StoppingScanState(getStateManager(), battery));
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
            getStateManager().transitionTo(new StoppingScanState(getStateManager(), null));
        }
    }

    @Override
    public void onScanFinished()
    {
        log("onScanFinished");

        getStateManager().transitionTo(new EnteredAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice()
    {
        log("onExitAddDevice");

        getStateManager().transitionTo(
                new WaitForScanFinishedAndExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
