/*
 * Registers a new battery: on entry the battery manager is asked to read the serial number, and
 * the state reports isConnecting true in the meantime. When the number arrives, BatteryUpdater
 * records it against the new battery's Bluetooth address, and the state moves to ConnectedState
 * with mNewBattery.asOld(). A drop returns to EnteredAddDeviceModeState with the hold, and an exit
 * goes through DisconnectingAndWillExitAddDeviceModeState. Hold changes rebuild this state and
 * keep the same new battery.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.updaters.BatteryUpdater;
import com.galroren.core.utils.Check;

public class WaitingForSerialNumberState extends BaseAddDeviceModeState
{
    private final BatteryInfo mNewBattery;

    public WaitingForSerialNumberState(
            @NonNull final BatteryStateManager stateManager,
            BatteryInfo batteryOnHold,
            @NonNull final BatteryInfo newBattery)
    {
        super(stateManager, batteryOnHold);

        mNewBattery = newBattery;
    }

    @Override
    public void onTransitionIn()
    {
        super.onTransitionIn();

        getStateManager().getICanManageBattery().readSerialNumber();
    }

    @Override
    public boolean isConnecting()
    {
        return true;
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery)
    {
        log("connect " + battery);

        if (battery.isNew())
        {
            // A second new battery while one is being registered is refused with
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
                    new WaitingForSerialNumberState(getStateManager(), battery, mNewBattery));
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
                    new WaitingForSerialNumberState(getStateManager(), null, mNewBattery));
        }
    }

    @Override
    public void onDisconnected()
    {
        log("onDisconnected");

        // The new battery is dropped; add-device mode returns to its resting state with the hold
        // unchanged.
        getStateManager().transitionTo(
                new EnteredAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onExitAddDevice()
    {
        log("onExitAddDevice");

        // The next state carries the hold, not the new battery, so the registration in progress is
        // abandoned.
        getStateManager().transitionTo(
                new DisconnectingAndWillExitAddDeviceModeState(getStateManager(), getBatteryOnHold()));
    }

    @Override
    public void onSerialNumberRead(@NonNull final String serialNumber)
    {
        Check.Argument.isNotNull(serialNumber, "serialNumber");

        log(String.format("onSerialNumberRead %s", serialNumber));

        // This is saved before the transition, so the record exists by the time ConnectedState is
        // entered.
        BatteryUpdater.setNewBattery(mNewBattery.getBluetoothAddress(), serialNumber);

        getStateManager().transitionTo(new ConnectedState(getStateManager(), mNewBattery.asOld()));
    }
}
