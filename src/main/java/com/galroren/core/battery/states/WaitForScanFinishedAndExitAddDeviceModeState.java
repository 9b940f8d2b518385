/*
 * Waits for a scan end before leaving add-device mode. It is reached when an exit is requested
 * while a scan stop or a pending new-battery connection is under way. onScanFinished restores the
 * held battery's connection, and an enter request switches to the enter-waiting twin. Hold changes
 * rebuild this state and new batteries are ignored.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

public class WaitForScanFinishedAndExitAddDeviceModeState extends BaseAddDeviceModeState
{
    protected WaitForScanFinishedAndExitAddDeviceModeState(
            @NonNull final BatteryStateManager stateManager,
            BatteryInfo onHoldBattery)
    {
        super(stateManager, onHoldBattery);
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
                // The replaced hold is the battery whose connection onScanFinished will restore.
                getStateManager().transitionTo(
                        new WaitForScanFinishedAndExitAddDeviceModeState(getStateManager(), battery));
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
            getStateManager().transitionTo(
                    new WaitForScanFinishedAndExitAddDeviceModeState(getStateManager(), null));
        }
    }

    @Override
    public void onConnected()
    {
        log("onConnected");

        // The link that completed is taken down, and the exit goes on once it is closed.
        getStateManager().transitionTo(
                new DisconnectingAndWillExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onScanFinished()
    {
        log("onScanFinished");

        // Ends the same way as StoppingScanAndWillExitAddDeviceModeState does once its scan is
        // over.
        restoreBatteryOnHoldConnection();
    }

    @Override
    public void onEnterAddDevice()
    {
        log("onEnterAddDevice");

        getStateManager().transitionTo(
                new WaitForScanFinishedAndEnterAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
