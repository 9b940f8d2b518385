/*
 * Keeps a chosen new battery until a scan that is already being stopped reports its end, then
 * moves to ConnectingNewState with the hold and the new battery. It sends no scan command of its
 * own, unlike WillConnectNewState, which sends stopScan on entry and passes hold changes to this
 * state. A hold change rebuilds this state with the same new battery. An exit drops the new
 * battery and waits for the scan end before leaving.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public class WaitForScanFinishedAndConnectNewState extends BaseAddDeviceModeState
{
    private final BatteryInfo mNewBattery;

    public WaitForScanFinishedAndConnectNewState(
            @NonNull final BatteryStateManager stateManager,
            BatteryInfo batteryOnHold,
            @NonNull final BatteryInfo newBattery)
    {
        super(stateManager, batteryOnHold);

        Check.Argument.isNotNull(newBattery, "newBattery");

        mNewBattery = newBattery;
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
            // Only one new battery can be pending; picking a second one throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        if (sameBatteryOnHold(battery))
        {
            log("connect same device on-hold");
        }
        else
        {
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

        // mNewBattery is not passed on, so the pending new connection is abandoned.
        getStateManager().transitionTo(
                new WaitForScanFinishedAndExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
