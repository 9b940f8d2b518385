/*
 * Bridges the app's battery interface to the Bluetooth service: each command method forwards one
 * request to the service obtained from BluetoothServiceSingleton, and results come back later as
 * broadcasts. A receiver registered in the constructor matches each broadcast action and calls the
 * current IListenToBatteryEvents listener with the payload. Until a listener is set, a no-op
 * listener absorbs events, so dispatch never meets a null listener. The listener field is written
 * by the synchronized setter and read by the receiver.
 */
package com.galroren.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;

import com.galroren.bluetooth.type.BTBatteryLevel;
import com.galroren.bluetooth.type.BTResistance;
import com.galroren.bluetooth.type.BTVoltage;
import com.galroren.bluetooth.type.DailyGoal;
import com.galroren.bluetooth.type.FirmwareVersion;
import com.galroren.bluetooth.type.Puff;
import com.galroren.bluetooth.type.SerialNumber;
import com.galroren.core.battery.ICanManageBattery;
import com.galroren.core.battery.IListenToBatteryEvents;
import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.Target;
import com.galroren.core.utils.Check;

import java.util.Date;

public class BatteryManager implements ICanManageBattery {

    /**
     * Used to reach the service singleton on every command, and the context the receiver is
     * registered on.
     */
    private final Context mContext;
    /**
     * Starts as the no-op listener and is replaced only through setBatteryEventsListener.
     */
    private IListenToBatteryEvents mBatteryEventsListener;

    public BatteryManager(@NonNull final Context context) {
        Check.Argument.isNotNull(context, "context");

        // Set before the receiver is registered so a broadcast that arrives at once reaches the
        // no-op listener rather than a null field.
        this.mBatteryEventsListener = EmptyBatteryEventsListener.INSTANCE;
        this.mContext = context;

        // RECEIVER_NOT_EXPORTED exists from API 33. It keeps other apps from delivering these
        // actions, such as a puff that was never taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                mBluetoothDataReceiver,
                bluetoothDataIntentFilter(),
                Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(
                mBluetoothDataReceiver,
                bluetoothDataIntentFilter());
        }
    }

    @Override
    public void connect(@NonNull final String bluetoothAddress) {
        Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");
        // The address must be a valid hardware address such as 00:11:22:AA:BB:CC, since
        // BluetoothAdapter.getRemoteDevice rejects other forms with IllegalArgumentException.
        BluetoothServiceSingleton.getInstance(mContext).getService().startConnection(
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothAddress));
    }

    @Override
    public void disconnect() {
        BluetoothServiceSingleton.getInstance(mContext).getService().disconnect();
    }

    @Override
    public void startScan() {
        BluetoothServiceSingleton.getInstance(mContext).getService().scan();
    }

    @Override
    public void stopScan() {
        BluetoothServiceSingleton.getInstance(mContext).getService().stopScan();
    }

    @Override
    public void setBuzzerOn(){
        BluetoothServiceSingleton.getInstance(mContext).getService().setBuzzerOn();
    }

    @Override
    public void setBuzzerOff(){
        BluetoothServiceSingleton.getInstance(mContext).getService().setBuzzerOff();
    }

    @Override
    public void readSerialNumber() {
        // No value is returned here; the listener's onSerialNumberRead is called from the receiver
        // when an ACTION_DATA_SERIAL_NUMBER broadcast arrives, and the other read methods follow
        // the same pattern with their own actions.
        BluetoothServiceSingleton.getInstance(mContext).getService().getSerialNumber();

    }

    @Override
    public void readFirmwareVersion() {
        BluetoothServiceSingleton.getInstance(mContext).getService().getFirmwareVersion();
    }

    @Override
    public void readBatteryLevel() {
        BluetoothServiceSingleton.getInstance(mContext).getService().getBatteryLevel();
    }

    @Override
    public void readVoltage() {
        BluetoothServiceSingleton.getInstance(mContext).getService().getVoltage();
    }

    @Override
    public void readResistance() {
        BluetoothServiceSingleton.getInstance(mContext).getService().getResistance();
    }

    @Override
    public void getStoredPuffs() {
        BluetoothServiceSingleton.getInstance(mContext).getService().getStoredPuffs();
    }

    @Override
    public void setTarget(@NonNull final Target target) {
        // The goal stays 0 for any target type other than PUFF: a PUFF target of 30 sends 30,
        // while a target of another type with value 30 sends 0.
        DailyGoal dailyGoal = new DailyGoal(0);
        if (target.getType() == TargetType.PUFF) {
            dailyGoal.setDailyGoal(target.getValue());
        }

        BluetoothServiceSingleton.getInstance(mContext).getService().setDailyGoal(dailyGoal);
    }

    /**
     * Replaces the listener that later broadcasts are delivered to.
     */
    @Override
    public synchronized void setBatteryEventsListener(@NonNull final IListenToBatteryEvents listener) {
        Check.Argument.isNotNull(listener, "listener");

        if (listener == null) {
            mBatteryEventsListener = EmptyBatteryEventsListener.INSTANCE;
        }
        else {
            mBatteryEventsListener = listener;
        }
    }

    /**
     * Runs on the main thread, since it is registered without a Handler. Each payload is read from
     * an extra whose key equals the action string, and actions not listed below are ignored.
     */
    private final BroadcastReceiver mBluetoothDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.galroren.BLE.ACTION_SCAN_NEW_DEVICE".equals(action)) {
                // Scan results carry the device as a Parcelable, unlike the data actions, which
                // carry Serializable objects.
                final BluetoothDevice device = intent.getParcelableExtra("com.galroren.BLE.ACTION_SCAN_NEW_DEVICE");
                mBatteryEventsListener.onBatteryFound(device);
            } else if ("com.galroren.BLE.ACTION_SCAN_FINISHED".equals(action)) {
                mBatteryEventsListener.onScanFinished();
            } else if ("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED".equals(action)) {
                mBatteryEventsListener.onConnected();
            } else if ("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED".equals(action) ||
                "com.galroren.BLE.ACTION_BLUETOOTH_CONNECTION_PROBLEM".equals(action)) {
                // Both actions end in onDisconnected, so the listener cannot tell a normal
                // disconnect from a connection problem.
                mBatteryEventsListener.onDisconnected();
            } else if ("com.galroren.BLE.NOTIFICATION_NEW_PUFF".equals(action)) {
                // The cast must match the type the sender stored; the puff's UTC start and stop
                // are passed on as Dates.
                final Puff data = (Puff)intent.getSerializableExtra("com.galroren.BLE.NOTIFICATION_NEW_PUFF");
                mBatteryEventsListener.onPuffRead(data.getUtcStart(), data.getUtcStop());
            } else if ("com.galroren.BLE.ACTION_DATA_BATTERY_LEVEL".equals(action)) {
                final BTBatteryLevel data = (BTBatteryLevel)intent.getSerializableExtra("com.galroren.BLE.ACTION_DATA_BATTERY_LEVEL");
                mBatteryEventsListener.onBatteryLevelRead(data.getBatteryLevel());
            } else if ("com.galroren.BLE.ACTION_DATA_RESISTANCE".equals(action)) {
                final BTResistance data = (BTResistance)intent.getSerializableExtra("com.galroren.BLE.ACTION_DATA_RESISTANCE");
                mBatteryEventsListener.onResistanceRead(data.getResistance());
            } else if ("com.galroren.BLE.ACTION_DATA_SERIAL_NUMBER".equals(action)) {
                final SerialNumber data = (SerialNumber)intent.getSerializableExtra("com.galroren.BLE.ACTION_DATA_SERIAL_NUMBER");
                mBatteryEventsListener.onSerialNumberRead(data.getSerialNumber());
            } else if ("com.galroren.BLE.ACTION_DATA_VOLTAGE".equals(action)) {
                final BTVoltage data = (BTVoltage)intent.getSerializableExtra("com.galroren.BLE.ACTION_DATA_VOLTAGE");
                mBatteryEventsListener.onVoltageRead(data.getVoltage());
            } else if ("com.galroren.BLE.ACTION_DATA_FIRMWARE_VERSION".equals(action)) {
                final FirmwareVersion data = (FirmwareVersion)intent.getSerializableExtra("com.galroren.BLE.ACTION_DATA_FIRMWARE_VERSION");
                mBatteryEventsListener.onFirmwareVersionRead(data.getFirmwareVersion());
            }
        }
    };

    /**
     * Null-object listener that drops every event, used until a real listener is set.
     */
    private static class EmptyBatteryEventsListener implements IListenToBatteryEvents {
        public static final EmptyBatteryEventsListener INSTANCE = new EmptyBatteryEventsListener();

        @Override
        public void onConnected() {
            // NOP
        }

        @Override
        public void onDisconnected() {
            // NOP
        }

        @Override
        public void onBatteryFound(@NonNull BluetoothDevice battery) {
            // NOP
        }

        @Override
        public void onScanFinished() {
            // NOP
        }

        @Override
        public void onSerialNumberRead(@NonNull final String result) {
            // NOP
        }

        @Override
        public void onFirmwareVersionRead(@NonNull final String result) {
            // NOP
        }

        @Override
        public void onBatteryLevelRead(int result) {
            // NOP
        }

        @Override
        public void onVoltageRead(double result) {
            // NOP
        }

        @Override
        public void onResistanceRead(double result) {
            // NOP
        }

        @Override
        public void onPuffRead(@NonNull final Date startAt, @NonNull final Date endAt) {
            // NOP
        }
    }

    /**
     * Must list the same actions that onReceive handles: an action added here but not handled
     * there is ignored, and one handled there but missing here never arrives.
     */
    private static IntentFilter bluetoothDataIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.galroren.BLE.ACTION_SCAN_NEW_DEVICE");
        intentFilter.addAction("com.galroren.BLE.ACTION_SCAN_FINISHED");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_CONNECTION_PROBLEM");
        intentFilter.addAction("com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED");
        intentFilter.addAction("com.galroren.BLE.NOTIFICATION_NEW_PUFF");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_BATTERY_LEVEL");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_RESISTANCE");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_SERIAL_NUMBER");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_VOLTAGE");
        intentFilter.addAction("com.galroren.BLE.ACTION_DATA_FIRMWARE_VERSION");

        return(intentFilter);
    }
}
