/*
 * State for a live connection to one battery. Entering it requests a set of readings and pushes
 * the current target. The battery interface answers later through the on...Read callbacks: each
 * reading is stored through BatteryUpdater, and puffs are recorded through ConsumptionUpdater. A
 * connect to another battery, a disconnect, a dropped link or entering add-device mode each hand
 * over to a disconnecting or reconnecting state. Buzzer commands go straight to the battery.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.battery.ICanManageBattery;
import com.galroren.core.offline.Target;
import com.galroren.core.updaters.BatteryUpdater;
import com.galroren.core.updaters.ConsumptionUpdater;
import com.galroren.core.utils.Check;

import java.util.Date;

public class ConnectedState extends BatteryRelatedState {

    public ConnectedState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery) {
        super(stateManager, battery);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();

        // Readings are requested first, then the target is sent. Results come back asynchronously
        // through the callbacks below rather than being returned here.
        this.sync();
        this.setTarget();
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery) {
        Check.Argument.isNotNull(battery, "battery");
        this.log("connect " + battery);

        // The same address means the battery is already connected, so only a log line follows. Any
        // other battery first needs this link closed, and it is kept as the battery to connect
        // next.
        if (this.sameBattery(battery))
            this.log("connect same device");
        else
            this.getStateManager().transitionTo(new DisconnectingAndWillConnectState(this.getStateManager(), this.getBattery(), battery));
    }

    @Override
    public void disconnect() {
        this.log("disconnect");

        this.getStateManager().transitionTo(new DisconnectingState(this.getStateManager(), this.getBattery()));
    }

    /**
     * Issues five requests without waiting; each answer arrives through its matching callback, for
     * example readBatteryLevel leading to onBatteryLevelRead. No serial number read is requested
     * here, yet onSerialNumberRead still stores one if it arrives.
     */
    @Override
    public void sync() {
        final ICanManageBattery iCanManageBattery = this.getStateManager().getICanManageBattery();

        iCanManageBattery.readFirmwareVersion();
        iCanManageBattery.readBatteryLevel();
        iCanManageBattery.readVoltage();
        iCanManageBattery.readResistance();
        iCanManageBattery.getStoredPuffs();
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected");

        // An unrequested loss of link goes to ReconnectingState for the same battery. An explicit
        // disconnect instead ends in InitialState by way of DisconnectingState.
        this.getStateManager().transitionTo(new ReconnectingState(this.getStateManager(), this.getBattery()));
    }

    @Override
    public void onEnterAddDevice() {
        this.log("onEnterAddDevice");

        // The current battery becomes the one on hold, so it can be restored when the mode is
        // left.
        this.getStateManager().transitionTo(new DisconnectingAndWillEnterAddDeviceModeState(this.getStateManager(), this.getBattery()));
    }

    @Override
    public void setBuzzerOn() {
        this.log("setBuzzerOn");

        this.getStateManager().getICanManageBattery().setBuzzerOn();
    }

    @Override
    public void setBuzzerOff() {
        this.log("setBuzzerOff");

        this.getStateManager().getICanManageBattery().setBuzzerOff();
    }

    @Override
    public void onSerialNumberRead(@NonNull final String serialNumber) {
        this.log(String.format("onSerialNumberRead %s", serialNumber));

        BatteryUpdater.saveSerialNumberOfTheCurrentBattery(serialNumber);
    }

    @Override
    public void onFirmwareVersionRead(@NonNull final String firmwareVersion) {
        this.log(String.format("onFirmwareVersionRead %s", firmwareVersion));

        BatteryUpdater.saveFirmwareVersionOfTheCurrentBattery(firmwareVersion);
    }

    @Override
    public void onBatteryLevelRead(final int batteryLevel) {
        this.log(String.format("onBatteryLevelRead %d", batteryLevel));

        BatteryUpdater.saveBatteryLevelOfTheCurrentBattery(batteryLevel);
    }

    @Override
    public void onVoltageRead(final double voltage) {
        this.log(String.format("onVoltageRead %f", voltage));

        BatteryUpdater.saveVoltageForOfCurrentBattery(voltage);
    }

    @Override
    public void onResistanceRead(final double resistance) {
        this.log(String.format("onResistanceRead %f", resistance));

        BatteryUpdater.saveResistanceOfTheCurrentBattery(resistance);
    }

    @Override
    public void onPuffRead(@NonNull final Date startAt, @NonNull final Date endAt) {
        this.log(String.format("onPuffRead %s -> %s", startAt, endAt));

        // Each puff is counted in analytics and then stored with its start and end times.
        Analytics.trackConsumption("puff", "device");
        ConsumptionUpdater.addOnePuff(startAt, endAt);
    }

    @Override
    public void setTarget() {
        this.log("setTarget");

        // With no current target, nothing is sent to the battery.
        final Target target = ProfileService.getCurrentTarget();
        if (target != null)
            this.getStateManager().getICanManageBattery().setTarget(target);
    }
}
