/*
 * Stops the scan and then leaves add-device mode: stopScan is issued on entry, and isScanning
 * stays true until onScanFinished restores the held battery's connection. Hold changes rebuild
 * this state and new batteries are ignored. Re-entering add-device mode is routed to a state that
 * waits for the same scan end.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

public class StoppingScanAndWillExitAddDeviceModeState extends BaseAddDeviceModeState
{
    protected StoppingScanAndWillExitAddDeviceModeState(@NonNull final BatteryStateManager stateManager, BatteryInfo onHoldBattery)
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
                // Swapping the hold here changes which battery's connection is restored once the
                // scan ends.
                getStateManager().transitionTo(new StoppingScanAndWillExitAddDeviceModeState(getStateManager(), battery));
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
            getStateManager().transitionTo(new StoppingScanAndWillExitAddDeviceModeState(getStateManager(), null));
        }
    }

    @Override
    public void onScanFinished()
    {
        log("onScanFinished");

        restoreBatteryOnHoldConnection();
    }

    @Override
    public void onEnterAddDevice()
    {
        log("onEnterAddDevice");

        // The stop already requested is still awaited, so the next state waits for onScanFinished
        // instead of starting a new scan.
        getStateManager().transitionTo(
                new WaitForScanFinishedAndEnterAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
