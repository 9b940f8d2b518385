/*
 * Runs an Android bound service that connects to one Bluetooth Low Energy peripheral over GATT and
 * turns device commands into characteristic reads and writes. connect() opens a GATT client with
 * mGattCallback. When the link comes up, the callback starts service discovery. On success,
 * updateServices matches each discovered characteristic's UUID against SWGattAttributes and caches
 * it in a field. The public command methods then depend on the shared mBluetoothGatt and
 * mConnectionState. Each command first asks isCharacteristicReachable; it writes a byte array or
 * issues a read only if that check passes, and before discovery the check starts a reconnect
 * instead.
 */
package com.galroren.bluetooth.BLE;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.galroren.R;
import com.galroren.bluetooth.BluetoothService;
import com.galroren.bluetooth.type.BTVoltage;
import com.galroren.bluetooth.type.Color;
import com.galroren.bluetooth.type.DailyGoal;
import com.galroren.bluetooth.type.ResetStorage;
import com.galroren.bluetooth.type.Time;
import com.galroren.core.diagnostics.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * TargetApi(18) tells lint that the GATT client, LE scan and descriptor APIs below are used on API
 * level 18 and later, so it should not flag them.
 */
@TargetApi(18)
public class BluetoothLeService extends BluetoothService {

    /**
     * Intent action names under the com.galroren.BLE prefix. Receivers must match these
     * strings exactly.
     */
    public final static String ACTION_GATT_CONNECTED =
            "com.galroren.BLE.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED =
            "com.galroren.BLE.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED =
            "com.galroren.BLE.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE =
            "com.galroren.BLE.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA =
            "com.galroren.BLE.EXTRA_DATA";

    public final static String DATA_HEX = "com.galroren.BLE.DATA_HEX";
    public final static String CHAR_NAME = "com.galroren.BLE.CHAR_NAME";
    /**
     * Holds one of the three STATE_ constants. connect() sets it to CONNECTING, the GATT callback
     * sets CONNECTED or DISCONNECTED, and close() resets it. isCharacteristicReachable only tests
     * it against STATE_DISCONNECTED.
     */
    private int mConnectionState = STATE_DISCONNECTED;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Address of the device last handed to connectGatt. connect() compares against it to decide
     * whether the existing mBluetoothGatt can be reconnected instead of replaced.
     */
    private String mBluetoothDeviceAddress;
    /**
     * The single GATT client every read, write and descriptor call goes through. It is replaced
     * when connect() opens a new connection and set to null by close().
     */
    private BluetoothGatt mBluetoothGatt;

    private static final String TAG = BluetoothLeService.class.getSimpleName();

    // GATT characteristics of the device
    private BluetoothGattCharacteristic voltageChar;
    private BluetoothGattCharacteristic buzzerChar;
    private BluetoothGattCharacteristic targetChar;
    private BluetoothGattCharacteristic timeChar;
    private BluetoothGattCharacteristic batteryChar;
    private BluetoothGattCharacteristic userPrefChar;
    private BluetoothGattCharacteristic getPuffChar;
    private BluetoothGattCharacteristic storageResetChar;
    private BluetoothGattCharacteristic blockDeviceChar;
    private BluetoothGattCharacteristic storageRecordsUsedChar;
    private BluetoothGattCharacteristic resistanceChar;
    private BluetoothGattCharacteristic firmwareVersionChar;
    private BluetoothGattCharacteristic serialNumberChar;

    /**
     * Set on every connect() call that passes the adapter, LE and address checks, including
     * reconnects. The callback hands it to connected() once the link is up.
     */
    private BluetoothDevice mCurrentDevice = null;


    /**
     * Returned from onBind so clients bound in the same process can call this instance directly
     * through getService().
     */
    private final IBinder mBinder = new BluetoothBinder();


    public class BluetoothBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The system calls this callback for connection changes, discovery results, reads, writes and
     * notifications of the client opened in connect(). All later state updates in this class begin
     * here.
     */
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {
                    // On connect, the state and the superclass notification come first, and then
                    // discovery starts. discoverServices only reports whether the request was
                    // queued, and that result is what gets logged. The characteristics become
                    // usable only after onServicesDiscovered fires.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mConnectionState = STATE_CONNECTED;
                        connected(mCurrentDevice);
                        Log.i(TAG, "Connected to GATT server.");
                        Log.i(TAG, "Attempting to start service discovery:" +
                                mBluetoothGatt.discoverServices());

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mConnectionState = STATE_DISCONNECTED;
                        Log.i(TAG, "Disconnected from GATT server.");
                        disconnected();
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // On success, services are read back through mBluetoothGatt rather than the
                    // gatt argument and cached into the characteristic fields. On failure the
                    // fields keep whatever they held before.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        List<BluetoothGattService> services = getSupportedGattServices();
                        updateServices(services);
                    } else {
                        Log.w(TAG, "onServicesDiscovered received: " + status);
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic chara) {}

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {	}

                // Defers to the base callback. Nothing here tells callers whether a write reached
                // the device.
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,
                                                  BluetoothGattCharacteristic characteristic,
                                                  int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);
                }
            };
    /**
     * The UUID strings are kept upper-case because updateServices upper-cases each discovered UUID
     * and compares the text exactly. A lower-case entry here would never match. PUFF_DESC is only
     * parsed with UUID.fromString, which ignores case.
     */
    static public class SWGattAttributes {
        private static HashMap<String, String> attributes = new HashMap();
        public static String PUFF_START_STOP = "4D07ECD6-6ADB-E2A9-0A49-67009D64A7CD";
        public static String GET_PUFF = "1EEC31DB-5BA4-3697-A64D-2329BAC33F52";

        public static String CIGARETTE_POWER = "86286753-7119-49B7-B948-36C3A2D732F8";
        public static String BATTERY_LEVEL = "9B97CAA2-2966-86B7-BD41-96422CC839ED";
        public static String CURRENT_TIME = "CD469EAE-70C6-9A94-BA47-09D43D116273";
        public static String STORAGE_RECORDS_USED = "5CD0AF57-1120-C9B8-8548-ADE26C91D00A";
        public static String STORAGE_RESET = "5DABF95F-EF44-3896-AA42-298434995E69";
        public static String USER_PREFERENCE = "78E5B273-197B-3A84-3E4B-32E4340AA9F0";
        public static String BLOCK_DEVICE = "E160993B-4764-619B-A24F-5C144EB77C61";
        public static String BUZZER_ENABLE = "DBC4C282-5015-CDBB-754C-844FA764E135";
        public static String DAILY_GOAL = "82648013-876E-A799-4B45-C0C5C551C457";

        /**
         * This is the descriptor that enablePuffNotification writes ENABLE_NOTIFICATION_VALUE to,
         * so the peripheral starts sending puff notifications.
         */
        public static String PUFF_DESC = "00002902-0000-1000-8000-00805f9b34fb";

        public static String FIRMWARE_VERSION = "53238411-4056-CD9B-224C-5D98344C3044";
        public static String SERIAL_NUMBER = "86D2DA84-809E-5E87-6F4C-E9BD74D6A249";
    }


    @Override
    public boolean connect(BluetoothDevice device) {
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "No bluetooth adapter found");
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.e(TAG, "No bluetooth LE");
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        } else if (device.getAddress() == null) {

            Log.w(TAG, "Unspecified address.");
            return false;
        }
        // Stored before the reuse branch, so a reconnect to the same address still reports this
        // device object to connected().
        mCurrentDevice = device;
        // Fast path: when the same address was used before and the client still exists,
        // mBluetoothGatt.connect() re-establishes the link without creating a new client. The
        // state moves to CONNECTING only if that request is accepted.
        if (mBluetoothDeviceAddress != null && device.getAddress().equals(mBluetoothDeviceAddress)
                && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // The previous client is closed before a new one is opened, so at most one GATT client is
        // held at a time.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // With autoConnect set to true, the system waits and connects whenever the device becomes
        // available, rather than making one direct attempt.
        mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = device.getAddress();
        mConnectionState = STATE_CONNECTING;

        // The address and CONNECTING state are already stored at this point. So if the client is
        // null or refuses connect(), the method returns false without rolling them back.
        if (mBluetoothGatt == null || !mBluetoothGatt.connect()) {
            return false;
        }
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    @Override
    public boolean stopConnection() {
        return true;
    }

    @Override
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    @Override
    public void scan() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    @Override
    public void stopScan() {
        // Must pass the same callback object used in scan(), because the adapter identifies which
        // scan to stop by that callback.
        mScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    @Override
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mConnectionState = STATE_DISCONNECTED;
        }
    }

    /**
     * Returns silently when the adapter, client or characteristic is missing. Otherwise it only
     * queues the read; the value comes back asynchronously through onCharacteristicRead.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Returns null when there is no client. The list is only filled once discovery has completed.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    /**
     * Notifications need two steps. setCharacteristicNotification routes incoming notifications to
     * mGattCallback locally, and the descriptor write asks the peripheral to start sending them.
     * After that, values arrive in onCharacteristicChanged.
     */
    public void enablePuffNotification(BluetoothGattCharacteristic gattCharacteristic) {
        mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
        BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(
                UUID.fromString(SWGattAttributes.PUFF_DESC));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Each discovered characteristic is compared against the known UUIDs and stored in the
     * matching field. PUFF_START_STOP is not stored; its notifications are enabled instead. Any
     * UUID with no match is ignored. If the same UUID appears in two services, the later one wins.
     */
    public void updateServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                // UUID.toString() yields lower-case hex, so upper-casing is what lets a discovered
                // buzzer characteristic equal the BUZZER_ENABLE constant.
                String gattCharName = gattCharacteristic.getUuid().toString().toUpperCase();

                // Check for the appropriate characteristic then set it.
                if (gattCharName.contentEquals(SWGattAttributes.BUZZER_ENABLE))
                    setBuzzerChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.CIGARETTE_POWER))
                    setVoltageChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.BATTERY_LEVEL))
                    setBatteryChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.USER_PREFERENCE))
                    setUserPrefChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.DAILY_GOAL))
                    setTargetChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.CURRENT_TIME))
                    setTimeChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.GET_PUFF))
                    setGetPuffChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.PUFF_START_STOP))
                    enablePuffNotification(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.STORAGE_RESET))
                    setStorageResetChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.STORAGE_RECORDS_USED))
                    setStorageRecordsUsedChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.BLOCK_DEVICE))
                    setBlockDeviceChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.FIRMWARE_VERSION))
                    setFirmwareVersionChar(gattCharacteristic);
                else if (gattCharName.contentEquals(SWGattAttributes.SERIAL_NUMBER))
                    setSerialNumberChar(gattCharacteristic);
            }
        }
    }

    public void setBuzzerChar(BluetoothGattCharacteristic buzzer) { this.buzzerChar = buzzer; }

    public void setSerialNumberChar(BluetoothGattCharacteristic snChar) { this.serialNumberChar = snChar; }

    public void setFirmwareVersionChar(BluetoothGattCharacteristic firmware) { this.firmwareVersionChar = firmware; }

    public void setBlockDeviceChar(BluetoothGattCharacteristic blockDevice) { this.blockDeviceChar = blockDevice; }

    public void setTimeChar(BluetoothGattCharacteristic timeChar) { this.timeChar = timeChar; }

    public void setTargetChar(BluetoothGattCharacteristic target) { this.targetChar = target; }

    public void setGetPuffChar(BluetoothGattCharacteristic target) { getPuffChar = target; }

    public void setStorageResetChar(BluetoothGattCharacteristic srChar) { this.storageResetChar = srChar; }

    public void setStorageRecordsUsedChar(BluetoothGattCharacteristic srChar) { this.storageRecordsUsedChar = srChar; }

    public void setUserPrefChar(BluetoothGattCharacteristic prefChar) { userPrefChar = prefChar; }

    /**
     * Despite the get prefix this returns nothing. It only queues a read of the user preference
     * characteristic.
     */
    public void getUserPrefChar() { readCharacteristic(userPrefChar); }

    public void setVoltageChar(BluetoothGattCharacteristic voltageChar) { this.voltageChar = voltageChar; }

    public void setResistanceChar(BluetoothGattCharacteristic resistanceChar) { this.resistanceChar = resistanceChar; }

    public void setBatteryChar(BluetoothGattCharacteristic batteryChar) { this.batteryChar = batteryChar; }

    /**
     * This has a side effect. If the link is down or the characteristic is not yet discovered, and
     * the inherited mDevice is set, it calls connect(mDevice) and returns false, so the caller
     * skips its operation and must retry later. For example, setBuzzerOn before discovery finds
     * buzzerChar null, starts a connect and writes nothing. Otherwise it is true only when both
     * the characteristic and the client exist.
     */
    private boolean isCharacteristicReachable(BluetoothGattCharacteristic characteristic) {
        if ((mConnectionState == STATE_DISCONNECTED || characteristic == null) && mDevice != null) {
            connect(mDevice);
            return false;
        }
        return characteristic != null && mBluetoothGatt != null;
    }

    @Override
    public void setTime(Date date) {
        Time time = new Time(date);
        if (isCharacteristicReachable(timeChar)) {
            timeChar.setValue(time.toByteArray());
            mBluetoothGatt.writeCharacteristic(timeChar);
        }
    }

    @Override
    public void setUserPreferences(Color vapeColor, Color dailyGoalColor,
                                   Color chargingColor, boolean enableOverGoalBuzzer,
                                   boolean enableOverGoalLightChange, boolean enableOverGoalTurnOff,
                                   BTVoltage maximumVoltage) {
        //Not Implemented
    }

    @Override
    public void getUserPreferences() {
        //Not Implemented
    }

    @Override
    public void resetStorage() {
        if (isCharacteristicReachable(storageResetChar)) {
            storageResetChar.setValue(ResetStorage.REQUEST_RESET_STORAGE);
            mBluetoothGatt.writeCharacteristic(storageResetChar);
        }
    }

    @Override
    public void setBuzzerOn() {
        byte[] buzzer = {(byte)0x01};
        if (isCharacteristicReachable(buzzerChar)) {
            buzzerChar.setValue(buzzer);
            mBluetoothGatt.writeCharacteristic(buzzerChar);
        }
    }

    @Override
    public void setBuzzerOff() {
        byte[] buzzer = {(byte)0x00};
        if (isCharacteristicReachable(buzzerChar)) {
            buzzerChar.setValue(buzzer);
            mBluetoothGatt.writeCharacteristic(buzzerChar);
        }
    }

    @Override
    public void getBatteryLevel() {
        if (isCharacteristicReachable(batteryChar)) {
            readCharacteristic(batteryChar);
        }
    }

    @Override
    public void getVoltage() {
        if (isCharacteristicReachable(voltageChar)) {
            readCharacteristic(voltageChar);
        }
    }

    @Override
    public void getResistance() {
        if (isCharacteristicReachable(voltageChar)) {
            readCharacteristic(voltageChar);
        }
    }

    @Override
    public void getFirmwareVersion() {
        if (isCharacteristicReachable(firmwareVersionChar)) {
            readCharacteristic(firmwareVersionChar);
        }
    }

    @Override
    public void getSerialNumber() {
        if (isCharacteristicReachable(serialNumberChar)) {
            readCharacteristic(serialNumberChar);
        }
    }

    @Override
    public void blockDevice() {
        byte[] block = {(byte)0x01};
        if (isCharacteristicReachable(blockDeviceChar)) {
            blockDeviceChar.setValue(block);
            mBluetoothGatt.writeCharacteristic(blockDeviceChar);
        }
    }

    @Override
    public void unblockDevice() {
        byte[] block = {(byte)0x00};
        if (isCharacteristicReachable(blockDeviceChar)) {
            blockDeviceChar.setValue(block);
            mBluetoothGatt.writeCharacteristic(blockDeviceChar);
        }
    }

    @Override
    public void getStorageUsed() {
        if (isCharacteristicReachable(storageRecordsUsedChar)) {
            readCharacteristic(storageRecordsUsedChar);
        }
    }

    @Override
    public void setVoltage(BTVoltage voltage) {
        if (isCharacteristicReachable(voltageChar)) {
            voltageChar.setValue(voltage.toByteArray());
            mBluetoothGatt.writeCharacteristic(voltageChar);
        }
    }

    @Override
    public void setDailyGoal(DailyGoal dailyGoal) {
        if (isCharacteristicReachable(targetChar)) {
            targetChar.setValue(dailyGoal.toByteArray());
            mBluetoothGatt.writeCharacteristic(targetChar);
        }
    }

    /**
     * This one instance is passed to both startLeScan and stopLeScan, which is what lets stopScan
     * end the scan that scan started.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }
    };

}
