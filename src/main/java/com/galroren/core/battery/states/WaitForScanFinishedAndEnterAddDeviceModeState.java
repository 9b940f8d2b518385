/*
 * Waits for a scan end so add-device mode can be resumed after an exit had been requested.
 * onScanFinished lands in EnteredAddDeviceModeState with the hold. A connection that completes in
 * the meantime goes to DisconnectingAndWillEnterAddDeviceModeState, and a further exit request
 * switches back to the exit-waiting twin. Hold changes rebuild this state and new batteries are
 * ignored.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

public class WaitForScanFinishedAndEnterAddDeviceModeState extends BaseAddDeviceModeState
{
    protected WaitForScanFinishedAndEnterAddDeviceModeState(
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
                getStateManager().transitionTo(
                        new WaitForScanFinishedAndEnterAddDeviceModeState(getStateManager(), battery));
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
                    new WaitForScanFinishedAndEnterAddDeviceModeState(getStateManager(), null));
        }
    }

    @Override
    public void onConnected()
    {
        log("onConnected");

        // Mirrors the exit twin: the link that completed is handed, along with the hold, to the
        // disconnecting state that then re-enters the mode.
        getStateManager().transitionTo(
                new DisconnectingAndWillEnterAddDeviceModeState(getStateManager(), getBatteryOnHold()));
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

        // Enter and exit requests only swap between this state and its exit twin, since both wait
        // for the same scan end.
        getStateManager().transitionTo(
                new WaitForScanFinishedAndExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
