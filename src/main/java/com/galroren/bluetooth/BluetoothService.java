/*
 * Abstract Android service base that holds the Bluetooth adapter and the last connected device,
 * declares the device operations a concrete subclass must implement, and turns device results into
 * broadcasts. Subclasses call the protected broadcast methods when data arrives, and UI code reads
 * payloads back through the static fromIntent helpers. The service also runs stored-puff
 * collection: getStoredPuffs registers a receiver on a private handler thread, asks the device how
 * many puffs it holds, and counts the puff notifications that follow. When the count matches it
 * resets device storage, and a 5-second timeout otherwise ends the collection. initialize must run
 * before any reconnection, because it sets the adapter.
 */
package com.galroren.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.bluetooth.type.BTBatteryLevel;
import com.galroren.bluetooth.type.BTResistance;
import com.galroren.bluetooth.type.BTVoltage;
import com.galroren.bluetooth.type.BlockStatus;
import com.galroren.bluetooth.type.Color;
import com.galroren.bluetooth.type.DailyGoal;
import com.galroren.bluetooth.type.FirmwareVersion;
import com.galroren.bluetooth.type.Puff;
import com.galroren.bluetooth.type.SerialNumber;
import com.galroren.bluetooth.type.StorageUse;
import com.galroren.bluetooth.type.Time;
import com.galroren.bluetooth.type.UserPreferences;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Service for managing connections and data communication with a given Bluetooth device.
 * <p/>
 * An user of this service must implement all the method that shall manage the Bluetooth device.
 */
public abstract class BluetoothService extends Service {
    private static final String TAG = BluetoothService.class.getSimpleName();

    /**
     * Each action string is also the extra key for its payload in the broadcast methods below, and
     * the fromIntent helpers read the extra back under that same key.
     */
    public final static String ACTION_SCAN_STARTED = "com.galroren.BLE.ACTION_SCAN_STARTED";
    public final static String ACTION_SCAN_FINISHED = "com.galroren.BLE.ACTION_SCAN_FINISHED";
    public final static String ACTION_SCAN_NEW_DEVICE = "com.galroren.BLE.ACTION_SCAN_NEW_DEVICE";
    public final static String ACTION_BLUETOOTH_CONNECTED = "com.galroren.BLE.ACTION_BLUETOOTH_CONNECTED";
    public final static String ACTION_BLUETOOTH_DISCONNECTED = "com.galroren.BLE.ACTION_BLUETOOTH_DISCONNECTED";
    public final static String ACTION_BLUETOOTH_CONNECTION_PROBLEM = "com.galroren.BLE.ACTION_BLUETOOTH_CONNECTION_PROBLEM";
    public final static String ACTION_BLUETOOTH_DEACTIVATED = "com.galroren.BLE.ACTION_BLUETOOTH_DEACTIVATED";
    /**
     * NEW_PUFF and WRONG_PUFF both count as one received stored puff while a collection is
     * running.
     */
    public final static String NOTIFICATION_NEW_PUFF = "com.galroren.BLE.NOTIFICATION_NEW_PUFF";
    public final static String NOTIFICATION_WRONG_PUFF = "com.galroren.BLE.NOTIFICATION_WRONG_PUFF";
    public final static String ACTION_DATA_USER_PREFERENCES = "com.galroren.BLE.ACTION_DATA_USER_PREFERENCES";
    public final static String ACTION_DATA_USER_PREFERENCES_SET = "com.galroren.BLE.ACTION_DATA_USER_PREFERENCES_SET";
    public final static String ACTION_DATA_BATTERY_LEVEL = "com.galroren.BLE.ACTION_DATA_BATTERY_LEVEL";
    public final static String ACTION_DATA_BLOCK_STATUS = "com.galroren.BLE.ACTION_DATA_BLOCK_STATUS";
    public final static String ACTION_DATA_RESISTANCE = "com.galroren.BLE.ACTION_DATA_RESISTANCE";
    public final static String ACTION_DATA_VOLTAGE = "com.galroren.BLE.ACTION_DATA_VOLTAGE";
    public static final String ACTION_DATA_VOLTAGE_SET = "com.galroren.BLE.ACTION_DATA_VOLTAGE_SET";
    public final static String ACTION_DATA_STORAGE_USE = "com.galroren.BLE.ACTION_DATA_STORAGE_USE";
    public static final String ACTION_DATA_RESET_STORAGE = "com.galroren.BLE.ACTION_DATA_RESET_STORAGE";
    public final static String ACTION_DATA_FIRMWARE_VERSION = "com.galroren.BLE.ACTION_DATA_FIRMWARE_VERSION";
    public final static String ACTION_DATA_TIME = "com.galroren.BLE.ACTION_DATA_TIME";
    public final static String ACTION_DATA_SERIAL_NUMBER = "com.galroren.BLE.ACTION_DATA_SERIAL_NUMBER";

    /**
     * isDeviceSupported accepts a device only when its name starts with this prefix.
     */
    protected final static String BATTERY_NAME_PREFIX = "GalroRen";

    protected boolean mScanning = false;
    /**
     * Set only by connected(); startBackgroundConnection reuses it to reconnect, so it stays null
     * until a first successful connection.
     */
    protected BluetoothDevice mDevice = null;
    /**
     * Assigned by initialize; startBackgroundConnection dereferences it, so initialize must run
     * before it.
     */
    protected BluetoothAdapter mBluetoothAdapter;
    protected BluetoothManager mBluetoothManager;

    /**
     * Puff count reported by the device; it is 0 until the ACTION_DATA_STORAGE_USE reply arrives,
     * so no received count of 1 or more can match before then.
     */
    private Integer storageUse;
    /**
     * Number of puff notifications counted in the current collection, reset to 0 by
     * getStoredPuffs.
     */
    private Integer storageReceived;
    /**
     * Guards against a second collection starting while one runs; cleared only by
     * stopGetStorageUsePuff.
     */
    private boolean isCurrentlyGettingStoredPuffs = false;
    /**
     * Runs on the private HandlerThread; both the timeout runnable and bluetoothDataReceiver
     * execute on it.
     */
    private Handler collectorTimeoutHandler;
    private Runnable collectorTimeoutRunnable;
    /**
     * Milliseconds, as postDelayed interprets it.
     */
    private final Integer PUFFS_COLLECTION_TIMEOUT = 5000;

    @Override
    public void onCreate() {
        super.onCreate();
        // HandlerThread.getLooper blocks until the thread's looper is ready, so the thread must be
        // started before the handler is built on it.
        HandlerThread mBtHandlerThread = new HandlerThread("ht");
        mBtHandlerThread.start();
        Looper mLooper = mBtHandlerThread.getLooper();
        this.collectorTimeoutHandler = new Handler(mLooper);
        this.collectorTimeoutRunnable = new Runnable() {
            public void run() {
                // Reached only when the counted puffs never matched within the timeout; the
                // collection ends without resetStorage, so the device keeps its stored puffs.
                Log.w(TAG, "Collection timeout, number of puffs collected " + String.valueOf(BluetoothService.this.storageReceived));
                stopGetStorageUsePuff();
            }
        };
    }

    /**
     * Unmanaged service startup, unused for managing application module
     *
     * @param intent  intent to start the service
     * @param flags   additional data
     * @param startId additional data id
     * @return indicates how to behave if our process is killed
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY_COMPATIBILITY lets the system restart the service after its process is
        // killed, without a guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder gives a binding client no service; BluetoothServiceSingleton expects a
        // BluetoothSPPService.BluetoothBinder here.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that close() is called
        // such that resources are cleaned up properly. close() is
        // invoked when the UI is disconnected from the Service.
        close();

        // The default onUnbind returns false, so onRebind is not used on a later bind.
        return super.onUnbind(intent);
    }

    private void startBackgroundConnection() {
        // A disabled adapter skips reconnection entirely; it is not retried here.
        if (!mBluetoothAdapter.isEnabled()) {
            Log.d(TAG, "bluetooth is not enabled we don't start background connection");
            return;
        }
        Log.e(TAG, "Start background connection");
        // With no earlier connected() call there is no device to reconnect to, so startup does
        // nothing more.
        if (mDevice != null) {
            connect(mDevice);
        }
    }

    protected void stopBackgroundConnection() {
        // Only logs; startConnection and connected call it at the points where background
        // reconnection should end.
        Log.e("BLUETOOTH:", "Stop background connection");
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // getDefaultAdapter returns null on hardware without Bluetooth.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");

            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();

            return false;
        }

        // Reached only with a non-null adapter, which startBackgroundConnection needs.
        startBackgroundConnection();

        return true;
    }

    /**
     * Allows to start a connection to the given device
     *
     * @param device the device that shall be connected to
     * @return true if connection is successful
     */
    public boolean startConnection(BluetoothDevice device) {
        stopBackgroundConnection();
        // Any current link is ended before connecting; the result of stopConnection is ignored.
        stopConnection();
        Log.e("BLUETOOTH:", "Start connection");
        // The result only means the attempt started, as connect documents; the link itself is
        // reported later through connected().
        return connect(device);
    }

    public void getStoredPuffs() {
        // A repeat call, for example from sync during a running collection, is ignored so the
        // counters are not reset mid-collection.
        if (isCurrentlyGettingStoredPuffs) {
            Log.w(TAG, "Already getting stored puffs");
            return;
        }

        isCurrentlyGettingStoredPuffs = true;
        storageUse = 0;
        storageReceived = 0;
        // The receiver is registered before the storage request is sent, so the
        // ACTION_DATA_STORAGE_USE reply cannot be missed. RECEIVER_NOT_EXPORTED (API 33) keeps
        // other apps from delivering these actions, which would count towards the storage reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            GalroRenApplication.getInstance().getApplicationContext().registerReceiver(bluetoothDataReceiver, BluetoothDataIntentFilter(), null, collectorTimeoutHandler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            GalroRenApplication.getInstance().getApplicationContext().registerReceiver(bluetoothDataReceiver, BluetoothDataIntentFilter(), null, collectorTimeoutHandler);
        }
        // The timeout is posted before the request so a reply that never arrives still ends the
        // collection after 5000 ms.
        collectorTimeoutHandler.postDelayed(collectorTimeoutRunnable, PUFFS_COLLECTION_TIMEOUT);
        // The request goes through the singleton's bound service rather than this instance, so
        // that service must already be bound; its reply comes back as ACTION_DATA_STORAGE_USE.
        BluetoothServiceSingleton.getInstance(GalroRenApplication.getInstance().getApplicationContext()).getService().getStorageUsed();
    }

    public void stopGetStorageUsePuff() {
        // Removing the pending timeout first stops the runnable from calling this again after a
        // completed collection.
        collectorTimeoutHandler.removeCallbacks(collectorTimeoutRunnable);
        // The receiver must be registered: unregistering one that is not throws
        // IllegalArgumentException, so this is only valid while a collection runs.
        GalroRenApplication.getInstance().getApplicationContext().unregisterReceiver(bluetoothDataReceiver);
        isCurrentlyGettingStoredPuffs = false;
    }

    /**
     * Only the storage count and the two puff notifications are needed to track collection
     * progress.
     */
    private static IntentFilter BluetoothDataIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATA_STORAGE_USE);
        intentFilter.addAction(NOTIFICATION_NEW_PUFF);
        intentFilter.addAction(NOTIFICATION_WRONG_PUFF);
        return intentFilter;
    }

    private final BroadcastReceiver bluetoothDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_DATA_STORAGE_USE.equals(action)) {
                StorageUse storageUseValue = (StorageUse) intent.getSerializableExtra(ACTION_DATA_STORAGE_USE);
                // For example, storageUse 3 means the third puff notification brings
                // storageReceived to 3 and ends the collection.
                storageUse = storageUseValue.getStorageUse();
                Log.d(TAG, "Number of puff to collect " + String.valueOf(storageUse));

            } else if (NOTIFICATION_NEW_PUFF.equals(action) || NOTIFICATION_WRONG_PUFF.equals(action)) {
                // Puffs that arrive before the storage count still increment this, and are
                // compared against the initial 0, which never matches.
                storageReceived++;
                // equals compares Integer values; == would compare references and fail for counts
                // outside the boxed cache range of -128 to 127.
                if (storageReceived.equals(storageUse)) {
                    Log.d(TAG, "Puff synchronization done");
                    // Collection stops before the reset so later notifications are no longer
                    // counted.
                    stopGetStorageUsePuff();
                    // Storage is reset only on this exact-match path; the timeout path skips it.
                    BluetoothServiceSingleton.getInstance(GalroRenApplication.getInstance().getApplicationContext()).getService().resetStorage();
                }
            }
        }
    };

    /**
     * Allows to terminate connection with the device
     *
     * @return true if disconnection is started
     */
    public abstract boolean stopConnection();

    /**
     * Used to connect to the given device
     *
     * @param device the device to connect to
     * @return true if connection has successfully started
     */
    public abstract boolean connect(BluetoothDevice device);

    /**
     * Asks to disconnect to the actual connected device
     */
    public abstract void disconnect();

    /**
     * Used to close the Bluetooth connection.
     */
    public abstract void close();

    /**
     * Used to scan Bluetooth devices
     */
    public abstract void scan();

    /**
     * Stops current scan
     */
    public abstract void stopScan();

    public abstract void getBatteryLevel();

    public abstract void blockDevice();

    public abstract void unblockDevice();

    public abstract void getResistance();

    public abstract void getVoltage();

    public abstract void setVoltage(BTVoltage voltage);

    public abstract void getStorageUsed();

    public abstract void resetStorage();

    public abstract void getFirmwareVersion();

    public abstract void getSerialNumber();

    public abstract void getUserPreferences();

    public abstract void setUserPreferences(Color bluetooth, Color error, Color charging, boolean charged, boolean gesture, boolean buzzer, BTVoltage setVoltage);

    public abstract void setDailyGoal(DailyGoal goal);

    public abstract void setTime(Date date);

    /**
     * Invoked to set buzzer on the device
     */
    public abstract void setBuzzerOn();

    /**
     * Invoked to set buzzer off on the device
     */
    public abstract void setBuzzerOff();

    /**
     * Checks whether the given device can be hendled with this service.
     *
     * @param device the connected device
     * @return {@code true} or {@code false}
     */
    public static boolean isDeviceSupported(@NonNull BluetoothDevice device) {
        Check.Argument.isNotNull(device, "device");

        // getName can return null, for example when no name is known for the device.
        String name = device.getName();

        // A null name is unsupported, and the prefix match is case-sensitive.
        return (name != null && name.startsWith(BATTERY_NAME_PREFIX));
    }

    /**
     * Broadcast.
     */
    public void broadcastScanStarted() {
        final Intent intent = new Intent(ACTION_SCAN_STARTED);
        sendBroadcast(intent);
    }

    public void broadcastScanFinished() {
        final Intent intent = new Intent(ACTION_SCAN_FINISHED);
        sendBroadcast(intent);
    }

    public void connected(BluetoothDevice device) {
        // Kept so startBackgroundConnection can reconnect to this device later.
        mDevice = device;
        stopBackgroundConnection();
        final Intent intent = new Intent(ACTION_BLUETOOTH_CONNECTED);
        sendBroadcast(intent);
        // The device clock is set right after the connection is announced.
        setTime(new Date());
    }

    public void sync() {
        // Each call only sends a request to the device; replies come back through the broadcast
        // methods. Stored puffs are collected last, and only if no collection is already running.
        setTime(new Date());
        getSerialNumber();
        getFirmwareVersion();
        getBatteryLevel();
        getVoltage();
        getResistance();
        getStoredPuffs();
    }

    public void connectionProblem() {
        final Intent intent = new Intent(ACTION_BLUETOOTH_CONNECTION_PROBLEM);
        sendBroadcast(intent);
    }

    public void disconnected() {
        final Intent intent = new Intent(ACTION_BLUETOOTH_DISCONNECTED);
        sendBroadcast(intent);
    }

    protected void broadcastNewDeviceFound(BluetoothDevice device) {
        final Intent intent = new Intent(ACTION_SCAN_NEW_DEVICE);
        // BluetoothDevice is Parcelable, so it travels as an extra under the action key.
        intent.putExtra(ACTION_SCAN_NEW_DEVICE, device);
        sendBroadcast(intent);
    }

    protected void broadcastNewPuffNotification(Puff puff) {
        final Intent intent = new Intent(NOTIFICATION_NEW_PUFF);
        intent.putExtra(NOTIFICATION_NEW_PUFF, puff);
        sendBroadcast(intent);
    }

    protected void broadcastWrongPuffNotification() {
        final Intent intent = new Intent(NOTIFICATION_WRONG_PUFF);
        // No payload: receivers only count the notification.
        sendBroadcast(intent);
    }

    protected void broadcastNewBatteryLevel(BTBatteryLevel batteryLevel) {
        final Intent intent = new Intent(ACTION_DATA_BATTERY_LEVEL);
        intent.putExtra(ACTION_DATA_BATTERY_LEVEL, batteryLevel);
        sendBroadcast(intent);
    }

    protected void broadcastNewBlockStatus(BlockStatus blockStatus) {
        final Intent intent = new Intent(ACTION_DATA_BLOCK_STATUS);
        intent.putExtra(ACTION_DATA_BLOCK_STATUS, blockStatus);
        sendBroadcast(intent);
    }

    protected void broadcastNewResistance(BTResistance resistance) {
        // toIntent is overloaded; the static type of the argument selects the action and key.
        sendBroadcast(toIntent(resistance));
    }

    private static Intent toIntent(@NonNull BTResistance resistance) {
        Check.Argument.isNotNull(resistance, "resistance");
        return new Intent(ACTION_DATA_RESISTANCE)
                .putExtra(ACTION_DATA_RESISTANCE, resistance);
    }

    /**
     * Gets {@link BTResistance} from the given {@link Intent}
     *
     * @param intent The intent
     * @return {@link BTResistance}
     */
    public static BTResistance resistanceFromIntent(@NonNull Intent intent) {
        Check.Argument.isNotNull(intent, "intent");
        // Returns null when the extra is absent; a different extra type under this key throws
        // ClassCastException.
        return (BTResistance) intent.getSerializableExtra(ACTION_DATA_RESISTANCE);
    }

    protected void broadcastNewVoltage(BTVoltage voltage) {
        sendBroadcast(toIntent(voltage));
    }

    /**
     * Broadcast that the {@link BTVoltage} has been set up to the value specified within
     * the settings.
     */
    protected void broadcastVoltageSet() {
        // No payload: the action alone signals that the voltage was applied.
        sendBroadcast(new Intent(ACTION_DATA_VOLTAGE_SET));
    }

    private static Intent toIntent(@NonNull BTVoltage voltage) {
        Check.Argument.isNotNull(voltage, "voltage");
        return new Intent(ACTION_DATA_VOLTAGE)
                .putExtra(ACTION_DATA_VOLTAGE, voltage);
    }

    /**
     * Get {@link BTVoltage} from the given {@link Intent}
     *
     * @param intent The intent
     * @return {@link BTVoltage}
     */
    public static BTVoltage voltageFromIntent(@NonNull Intent intent) {
        Check.Argument.isNotNull(intent, "intent");
        return (BTVoltage) intent.getSerializableExtra(ACTION_DATA_VOLTAGE);
    }

    protected void broadcastStorageUse(StorageUse storageUse) {
        final Intent intent = new Intent(ACTION_DATA_STORAGE_USE);
        // getStoredPuffs' receiver reads this extra to learn how many puffs to count.
        intent.putExtra(ACTION_DATA_STORAGE_USE, storageUse);
        sendBroadcast(intent);
    }

    /**
     * Broadcast that the storage has been reset
     */
    protected void broadcastResetStorage() {
        final Intent intent = new Intent(ACTION_DATA_RESET_STORAGE);
        // No payload: the action alone signals that device storage was cleared.
        sendBroadcast(intent);
    }

    protected void broadcastFirmwareVersion(FirmwareVersion firmwareVersion) {
        final Intent intent = new Intent(ACTION_DATA_FIRMWARE_VERSION);
        intent.putExtra(ACTION_DATA_FIRMWARE_VERSION, firmwareVersion);
        sendBroadcast(intent);
    }

    protected void broadcastSerialNumber(SerialNumber serialNumber) {
        final Intent intent = new Intent(ACTION_DATA_SERIAL_NUMBER);
        intent.putExtra(ACTION_DATA_SERIAL_NUMBER, serialNumber);
        sendBroadcast(intent);
    }

    protected void broadcastTime(Time time) {
        final Intent intent = new Intent(ACTION_DATA_TIME);
        intent.putExtra(ACTION_DATA_TIME, time);
        sendBroadcast(intent);
    }

    protected void broadcastUserPreferencesSet() {
        // No payload: the action alone confirms the preferences were applied.
        sendBroadcast(new Intent(ACTION_DATA_USER_PREFERENCES_SET));
    }

    protected void broadcastNewUserPreferences(UserPreferences userPreferences) {
        sendBroadcast(toIntent(userPreferences));
    }

    private static Intent toIntent(@NonNull UserPreferences userPreferences) {
        Check.Argument.isNotNull(userPreferences, "userPreferences");
        return new Intent(ACTION_DATA_USER_PREFERENCES)
                .putExtra(ACTION_DATA_USER_PREFERENCES, userPreferences);
    }

    /**
     * Get {@link UserPreferences} from the given {@link Intent}
     *
     * @param intent The intent
     * @return {@link UserPreferences}
     */
    public static UserPreferences userPreferencesFromIntent(@NonNull Intent intent) {
        Check.Argument.isNotNull(intent, "intent");
        return (UserPreferences) intent.getSerializableExtra(ACTION_DATA_USER_PREFERENCES);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        // Null until initialize has run, and still null if the device has no Bluetooth.
        return mBluetoothAdapter;
    }
}
