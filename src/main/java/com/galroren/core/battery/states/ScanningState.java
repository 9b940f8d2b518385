/*
 * Add-device mode with a Bluetooth scan running, started in onTransitionIn. Found devices are
 * forwarded to the state manager, and a natural scan end returns to EnteredAddDeviceModeState with
 * the hold. stopScan and leaving the mode both go through states that stop the scan and wait for
 * it to finish. Picking a new battery also stops the scan before connecting, while hold changes
 * enter a fresh ScanningState.
 */
package com.galroren.core.battery.states;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;

public class ScanningState extends BaseAddDeviceModeState
{
    public ScanningState(@NonNull final BatteryStateManager stateManager, BatteryInfo batteryOnHold)
    {
        super(stateManager, batteryOnHold);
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

        getStateManager().getICanManageBattery().startScan();
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        log("connect " + battery);

        if (battery.isNew())
        {
            // The new battery is not connected while the scan runs; WillConnectNewState stops the
            // scan and connects on onScanFinished.
            getStateManager().transitionTo(new WillConnectNewState(getStateManager(), getBatteryOnHold(), battery));
        }
        else
        {
            if (sameBatteryOnHold(battery))
            {
                log("connect same device on-hold");
            }
            else
            {
                // A known battery other than the one held replaces the hold, and scanning carries
                // on in a fresh instance.
                getStateManager().transitionTo(new ScanningState(getStateManager(), battery));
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
            getStateManager().transitionTo(new ScanningState(getStateManager(), null));
        }
    }

    @Override
    public void stopScan()
    {
        log("stopScan");

        getStateManager().transitionTo(new StoppingScanState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onBatteryFound(@NonNull final BluetoothDevice battery)
    {
        log(String.format("onBatteryFound: %s %s", battery.getAddress(), battery.getName()));

        // The device itself is passed on; this state keeps no list of results.
        getStateManager().onBatteryFound(battery);
    }

    @Override
    public void onScanFinished()
    {
        log("onScanFinished ");

        getStateManager().transitionTo(new EnteredAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice()
    {
        log("onExitAddDevice");

        getStateManager().transitionTo(new StoppingScanAndWillExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }
}
