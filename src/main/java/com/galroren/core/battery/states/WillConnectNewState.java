/*
 * First step after a new battery is picked during a scan. Entry sends stopScan, isScanning stays
 * true, and onScanFinished moves to ConnectingNewState with the hold and the new battery. A hold
 * change moves to WaitForScanFinishedAndConnectNewState, whose entry issues no second stopScan. An
 * exit drops the new battery and waits for the scan end.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class WillConnectNewState extends BaseAddDeviceModeState
{
    private final BatteryInfo mNewBattery;

    public WillConnectNewState(
            @NonNull final BatteryStateManager stateManager,
            BatteryInfo batteryOnHold,
            @NonNull final BatteryInfo newBattery)
    {
        super(stateManager, batteryOnHold);

        Check.Argument.isNotNull(newBattery, "newBattery");

        mNewBattery = newBattery;
    }

    @Override
    public void onTransitionIn()
    {
        super.onTransitionIn();

        getStateManager().getICanManageBattery().stopScan();
    }

    @Override
    public boolean isScanning()
    {
        return true;
    }

    @Override
    public void onScanFinished()
    {
        log("onScanFinished");

        getStateManager().transitionTo(new ConnectingNewState(getStateManager(), getBatteryOnHold(), mNewBattery));
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        log("connect " + battery);

        if (battery.isNew())
        {
            // Only one new battery may be pending; a second throws UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        if (sameBatteryOnHold(battery))
        {
            log("connect same device on-hold");
        }
        else
        {
            // The new battery is carried over unchanged; only the hold is replaced while the scan
            // stop is still awaited.
            getStateManager().transitionTo(
                    new WaitForScanFinishedAndConnectNewState(getStateManager(), battery, mNewBattery));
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
                    new WaitForScanFinishedAndConnectNewState(getStateManager(), null, mNewBattery));
        }
    }

    @Override
    public void onExitAddDevice()
    {
        log("onExitAddDevice");

        // mNewBattery is not passed on, so leaving the mode abandons the pending connection.
        getStateManager().transitionTo(
                new WaitForScanFinishedAndExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
