/*
 * Default behaviour for the battery state interface: the status queries shown answer false, and
 * the commands and callbacks here only log that they are ignored. A concrete state therefore
 * overrides just the calls it reacts to. It also holds the BatteryStateManager that subclasses use
 * to reach the battery interface and switch states, and the log routine that subclasses extend
 * with their own prefixes.
 */
package com.galroren.core.battery.states;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.Check;

import java.util.Date;

public abstract class BaseBatteryServiceState implements IBatteryServiceState {

    @NonNull
    private final BatteryStateManager mStateManager;

    protected BaseBatteryServiceState(@NonNull final BatteryStateManager stateManager) {
        // The manager is checked for null before being stored, since subclasses call
        // getStateManager() and dereference it without checks.
        Check.Argument.isNotNull(stateManager, "stateManager");

        this.mStateManager = stateManager;
    }

    public BatteryStateManager getStateManager() {
        return this.mStateManager;
    }

    /**
     * Status queries default to false; only the connecting and connected states shown here
     * override them.
     */
    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    @Override
    public void connect(@NonNull final BatteryInfo battery) {
        this.log("connect: ignoring");
    }

    @Override
    public void disconnect() {
        this.log("disconnect: ignoring");
    }

    @Override
    public void sync() {
        this.log("sync: ignoring");
    }

    @Override
    public void startScan() {
        this.log("startScan: ignoring");
    }

    @Override
    public void stopScan() {
        this.log("stopScan: ignoring");
    }

    @Override
    public void onConnected() {
        this.log("onConnected: ignoring");
    }

    @Override
    public void onDisconnected() {
        this.log("onDisconnected: ignoring");
    }

    /**
     * Unlike the other defaults it logs the device address and name rather than "ignoring", and it
     * reads both from the device argument.
     */
    @Override
    public void onBatteryFound(@NonNull BluetoothDevice battery) {
        this.log(String.format("onBatteryFound: %s %s", battery.getAddress(), battery.getName()));
    }

    @Override
    public void onScanFinished() {
        this.log("onScanFinished");
    }

    @Override
    public void onEnterAddDevice() {
        this.log("onEnterAddDevice: ignoring");
    }

    @Override
    public void onExitAddDevice() {
        this.log("onExitAddDevice: ignoring");
    }

    @Override
    public void setBuzzerOn() {
        this.log("setBuzzerOn: ignoring");
    }

    @Override
    public void setBuzzerOff() {
        this.log("setBuzzerOff: ignoring");
    }

    @Override
    public void setTarget() {
        this.log("setTarget: ignoring");
    }

    @Override
    public void onSerialNumberRead(@NonNull final String serialNumber) {
        this.log("onSerialNumberRead: ignoring");
    }

    @Override
    public void onFirmwareVersionRead(@NonNull String firmwareVersion) {
        this.log("onFirmwareVersionRead: ignoring");
    }

    @Override
    public void onBatteryLevelRead(int batteryLevel) {
        this.log("onBatteryLevelRead: ignoring");
    }

    @Override
    public void onVoltageRead(double voltage) {
        this.log("onVoltageRead: ignoring");
    }

    @Override
    public void onResistanceRead(double resistance) {
        this.log("onResistanceRead: ignoring");
    }

    @Override
    public void onPuffRead(@NonNull final Date startAt, @NonNull final Date endAt) {
        this.log("onPuffRead: ignoring");
    }

    /**
     * The enter and exit hooks do nothing, so subclasses call super and then start their own side
     * effect, such as a connect or disconnect request.
     */
    @Override
    public void onTransitionIn() {
    }

    @Override
    public void onTransitionOut() {
    }

    /**
     * Passes the message to Log.d under the tag "TEST", after the concrete class's simple name.
     * Subclass overrides add battery details and reach this through super.log. For example, a
     * ConnectedState for an old battery at address X logs "ConnectedState: X (OLD): disconnect".
     */
    protected void log(final String message) {
        Check.Argument.isNotNull(message, "message");

        Log.d("TEST", String.format("%s: %s", getClass().getSimpleName(), message));
    }

    @Override
    public String toString() {
        // The concrete class name is what a state appears as when logged or formatted.
        return getClass().getSimpleName();
    }
}
