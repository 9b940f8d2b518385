/*
 * Stand-in for the e-cigarette: the GalroRen Bluetooth SPP battery that the app finds by discovery
 * and drives through BluetoothSPPService. It is a host the app talks to, not rebuilt: this plain
 * device plays its side over Robolectric's shadow Bluetooth. Discovery finds it under a name
 * starting with "GalroRen"; the RFCOMM socket the app creates to it is served by an EcigLink that
 * answers each request frame from the small state kept here (serial number, firmware version,
 * battery level, voltage, resistance, stored puffs, user preferences, daily goal, buzzer, block
 * status, clock). Tests only.
 */
package com.galroren.hosts.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galroren.core.utils.Check;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The e-cigarette. {@link #install(Context)} puts one in range of the phone (and turns the phone's
 * Bluetooth on); from then on:
 * <ul>
 * <li>while the adapter discovers, the device is reported by an ACTION_FOUND broadcast (queued on
 * the main looper), and the inquiry ends by itself after {@link #setInquiryMillis(long)} of main
 * looper time with ACTION_DISCOVERY_FINISHED, as an adapter's inquiry does;</li>
 * <li>the socket the app gets from createRfcommSocketToServiceRecord is served once the app has
 * connected it: every request frame is answered from this device's state, and a setting the app
 * sends is what the device answers afterwards;</li>
 * <li>one connection at a time: while linked, or while detached, a new socket fails to connect.</li>
 * </ul>
 * Work the app does on its own threads (the socket reader, the send queue) runs in real time, and
 * the broadcasts it sends from there wait on the main looper: tests wait with the await methods
 * below and then idle the main looper.
 */
public final class EcigDevice {
    public static final String DEFAULT_ADDRESS = "00:1A:7D:DA:71:13";
    public static final String DEFAULT_NAME = "GalroRen-7113";
    public static final String DEFAULT_SERIAL_NUMBER = "GR16027113";
    public static final String DEFAULT_FIRMWARE_VERSION = "1.4.2";
    /**
     * An adapter's inquiry lasts about 12 seconds.
     */
    public static final long DEFAULT_INQUIRY_MILLIS = 12000;

    /**
     * Frame commands, as BluetoothSPPMessage numbers them.
     */
    public static final int CMD_GET_FIRMWARE_VERSION = 0x02;
    public static final int CMD_GET_SERIAL_NUMBER = 0x03;
    public static final int CMD_SET_TIME = 0x10;
    public static final int CMD_GET_TIME = 0x11;
    public static final int CMD_GET_BATTERY_LEVEL = 0x12;
    public static final int CMD_SET_USER_PREFERENCES = 0x13;
    public static final int CMD_GET_USER_PREFERENCES = 0x14;
    public static final int CMD_SET_VOLTAGE = 0x15;
    public static final int CMD_GET_VOLTAGE = 0x16;
    public static final int CMD_GET_STORAGE_USE = 0x17;
    public static final int CMD_RESET_STORAGE = 0x18;
    public static final int CMD_SET_BLOCK_STATUS = 0x19;
    public static final int CMD_GET_BLOCK_STATUS = 0x1A;
    public static final int CMD_SET_BUZZER = 0x1B;
    public static final int CMD_GET_BUZZER = 0x1C;
    public static final int CMD_SET_DAILY_GOAL = 0x1F;
    public static final int CMD_GET_DAILY_GOAL = 0x20;
    public static final int CMD_GET_RESISTANCE = 0x21;
    public static final int NTF_PUFF = 0x81;
    public static final int NTF_VOLTAGE = 0x82;
    public static final int NTF_BATTERY_LEVEL = 0x83;
    public static final int RSP_ACK = 0xFA;
    public static final int RSP_ERROR = 0xFB;

    /**
     * Error codes carried by an error frame (the app's ErrorType numbers).
     */
    private static final int ERROR_GENERIC = 0;
    private static final int ERROR_TIME_FORMAT = 1;
    private static final int ERROR_VOLTAGE = 3;

    /**
     * The Serial Port Profile service the app connects to.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The key a reset-storage request must carry.
     */
    private static final byte[] RESET_STORAGE_KEY = {(byte) 0xDE, (byte) 0xAD};
    /**
     * Voltages the device accepts, in tenths of a volt (the app's slider starts at 3.0 V).
     */
    private static final int VOLTAGE_MIN_TENTHS = 30;
    private static final int VOLTAGE_MAX_TENTHS = 55;
    private static final long RADIO_POLL_MILLIS = 5;
    private static final long FOUND_DELAY_MILLIS = 300;

    private static EcigDevice sInstalled;

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private final String mAddress;
    private final String mName;
    private final Handler mMainHandler;
    private final Thread mRadio;

    private volatile boolean mShutdown = false;
    private volatile boolean mAttached = true;
    private volatile long mInquiryMillis = DEFAULT_INQUIRY_MILLIS;

    /**
     * Guarded by this.
     */
    private BluetoothSocket mSocket;
    private EcigLink mLink;
    private int mDiscoverySession = 0;
    private int mFoundSession = 0;
    private final List<Integer> mReceivedCommands = new ArrayList<>();

    private final String mSerialNumber;
    private String mFirmwareVersion = DEFAULT_FIRMWARE_VERSION;
    private int mBatteryLevel = 80;
    private int mVoltageTenths = 33;
    private int mResistanceMilliohms = 1500;
    private final List<StoredPuff> mStoredPuffs = new ArrayList<>();
    private int[] mVapeColor = {255, 255, 0};
    private int[] mDailyGoalColor = {255, 160, 0};
    private int[] mChargingColor = {255, 0, 0};
    private boolean mOverGoalBuzzer = false;
    private boolean mOverGoalLightChange = true;
    private boolean mOverGoalTurnOff = false;
    private int mMaximumVoltageTenths = 33;
    private int mDailyGoal = 0;
    private boolean mBuzzerOn = false;
    private boolean mBlocked = false;
    private long mClockOffsetMillis = 0;

    private EcigDevice(Context context, BluetoothAdapter adapter, BluetoothDevice device, String name,
                       String serialNumber) {
        mContext = context;
        mAdapter = adapter;
        mDevice = device;
        mAddress = device.getAddress();
        mName = name;
        mSerialNumber = serialNumber;
        mMainHandler = new Handler(Looper.getMainLooper());
        mRadio = new Thread("ecig-radio") {
            @Override
            public void run() {
                radioLoop();
            }
        };
        mRadio.setDaemon(true);
    }

    /**
     * Puts the default e-cigarette in range and turns the phone's Bluetooth on. A device
     * installed before is shut down.
     *
     * @param context any context of the app under test
     * @return the device
     */
    public static EcigDevice install(Context context) {
        return install(context, DEFAULT_ADDRESS, DEFAULT_NAME, DEFAULT_SERIAL_NUMBER);
    }

    /**
     * Puts an e-cigarette in range and turns the phone's Bluetooth on. A device installed before
     * is shut down.
     *
     * @param context      any context of the app under test
     * @param address      its Bluetooth address (upper-case hex, colon separated)
     * @param name         its Bluetooth name; the app only takes names starting with "GalroRen"
     * @param serialNumber the serial number it reports
     * @return the device
     */
    public static synchronized EcigDevice install(Context context, String address, String name, String serialNumber) {
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotEmpty(address, "address");
        Check.Argument.isNotEmpty(name, "name");
        Check.Argument.isNotEmpty(serialNumber, "serialNumber");

        if (sInstalled != null) {
            sInstalled.shutdown();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IllegalStateException("The host has no Bluetooth adapter");
        }
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // The adapter keeps one device object per address, so the app's getRemoteDevice(address)
        // gets this same device.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);

        EcigDevice ecig = new EcigDevice(context.getApplicationContext(), adapter, device, name, serialNumber);
        synchronized (ecig) {
            ecig.replaceSocket(true);
        }
        ecig.mRadio.start();
        sInstalled = ecig;
        return ecig;
    }

    /**
     * Takes the device away for good: drops its link and stops its threads.
     */
    public void shutdown() {
        mShutdown = true;
        mAttached = false;
        dropLink();
        synchronized (this) {
            closeSocket(mSocket);
            mSocket = null;
            notifyAll();
        }
        mRadio.interrupt();
        synchronized (EcigDevice.class) {
            if (sInstalled == this) {
                sInstalled = null;
            }
        }
    }

    /**
     * Brings the device back in range: discovery finds it and the app can connect again.
     */
    public void attach() {
        if (mShutdown) {
            throw new IllegalStateException("The device has been shut down");
        }
        synchronized (this) {
            mAttached = true;
            if (mLink == null) {
                replaceSocket(true);
            }
        }
    }

    /**
     * Takes the device out of range (or switches it off): the link drops, discovery no longer
     * finds it and a connect fails.
     */
    public void detach() {
        synchronized (this) {
            mAttached = false;
            if (mLink == null) {
                replaceSocket(false);
            }
        }
        dropLink();
    }

    /**
     * Drops the current link as a lost radio link would: the app's next read and write on its
     * socket fail. The device stays in range, so the app can connect again.
     *
     * @return false if there was no link
     */
    public boolean dropLink() {
        EcigLink link;
        synchronized (this) {
            link = mLink;
        }
        if (link == null) {
            return false;
        }
        // The app's blocked read can tell that this end is gone only once this end has written to
        // it; the app sends its clock as soon as it is connected, so that answer comes first.
        long deadline = System.currentTimeMillis() + 2000;
        while (!link.hasWritten() && link.isAlive() && System.currentTimeMillis() < deadline) {
            sleep(5);
        }
        link.requestDrop();
        try {
            link.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /**
     * Waits (real time) until the app has connected a socket to this device.
     *
     * @return true if linked
     */
    public synchronized boolean awaitLinked(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (mLink == null && !mShutdown) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            waitOn(left);
        }
        return mLink != null;
    }

    /**
     * Waits (real time) until the device has seen a discovery start and queued its ACTION_FOUND
     * on the main looper; idle the main looper afterwards to deliver it.
     *
     * @return true if queued
     */
    public synchronized boolean awaitDiscovered(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (mFoundSession == 0 || mFoundSession != mDiscoverySession) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            waitOn(left);
        }
        return true;
    }

    /**
     * Waits (real time) until the device has received a request with the given command since it
     * was installed, counting from the given number of such requests.
     *
     * @param commandId     one of the CMD_ numbers
     * @param alreadySeen   how many of them had been received before (see {@link #countCommand})
     * @param timeoutMillis how long to wait
     * @return true if a further one arrived
     */
    public synchronized boolean awaitCommand(int commandId, int alreadySeen, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (countCommand(commandId) <= alreadySeen) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            waitOn(left);
        }
        return true;
    }

    /**
     * @return how many requests with the given command the device has received
     */
    public synchronized int countCommand(int commandId) {
        int count = 0;
        for (Integer received : mReceivedCommands) {
            if (received == commandId) {
                count++;
            }
        }
        return count;
    }

    /**
     * How long an inquiry lasts, in main looper time, before the adapter ends it by itself.
     */
    public void setInquiryMillis(long inquiryMillis) {
        Check.Argument.isPositive(inquiryMillis, "inquiryMillis");
        mInquiryMillis = inquiryMillis;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getName() {
        return mName;
    }

    public synchronized String getSerialNumber() {
        return mSerialNumber;
    }

    public synchronized String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public synchronized void setFirmwareVersion(String firmwareVersion) {
        Check.Argument.isNotEmpty(firmwareVersion, "firmwareVersion");
        mFirmwareVersion = firmwareVersion;
    }

    public synchronized int getBatteryLevel() {
        return mBatteryLevel;
    }

    /**
     * The battery charges or drains: a linked app is told at once.
     *
     * @param batteryLevel percent, 0 to 100
     */
    public synchronized void setBatteryLevel(int batteryLevel) {
        Check.Argument.isNotNegative(batteryLevel, "batteryLevel");
        Check.Argument.isLessThanOrEqualTo(batteryLevel, "batteryLevel", 100);
        mBatteryLevel = batteryLevel;
        notifyLinked(NTF_BATTERY_LEVEL, new byte[]{(byte) batteryLevel});
    }

    /**
     * @return the voltage set, in volts (one decimal)
     */
    public synchronized double getVoltage() {
        return mVoltageTenths / 10.0;
    }

    /**
     * The voltage is changed on the device itself: a linked app is told at once.
     *
     * @param voltage volts, 3.0 to 5.5
     */
    public synchronized void setVoltage(double voltage) {
        int tenths = (int) Math.round(voltage * 10);
        Check.Argument.isGreaterThanOrEqualTo(tenths, "voltage * 10", VOLTAGE_MIN_TENTHS);
        Check.Argument.isLessThanOrEqualTo(tenths, "voltage * 10", VOLTAGE_MAX_TENTHS);
        mVoltageTenths = tenths;
        notifyLinked(NTF_VOLTAGE, new byte[]{(byte) tenths});
    }

    /**
     * @return the atomizer's resistance, in ohms
     */
    public synchronized double getResistance() {
        return mResistanceMilliohms / 1000.0;
    }

    /**
     * Another atomizer is screwed on.
     *
     * @param resistance ohms, up to 65.535
     */
    public synchronized void setResistance(double resistance) {
        int milliohms = (int) Math.round(resistance * 1000);
        Check.Argument.isPositive(milliohms, "resistance * 1000");
        Check.Argument.isLessThanOrEqualTo(milliohms, "resistance * 1000", 0xFFFF);
        mResistanceMilliohms = milliohms;
    }

    /**
     * @return the puffs stored and not yet cleared by a reset-storage request
     */
    public synchronized List<StoredPuff> getStoredPuffs() {
        return Collections.unmodifiableList(new ArrayList<>(mStoredPuffs));
    }

    /**
     * Stores a puff taken while no app was listening. Times are kept to the second, as they are
     * sent.
     */
    public synchronized void addPuff(Date start, Date stop) {
        mStoredPuffs.add(new StoredPuff(start, stop));
    }

    /**
     * Stores the given number of puffs taken while no app was listening: three seconds each, one a
     * minute, the last one ending now on the device's clock.
     */
    public synchronized void addPuffs(int count) {
        Check.Argument.isNotNegative(count, "count");
        long now = clockMillis();
        for (int i = count; i > 0; i--) {
            long stop = now - (i - 1) * 60000L;
            mStoredPuffs.add(new StoredPuff(new Date(stop - 3000), new Date(stop)));
        }
    }

    /**
     * A puff is taken now: a linked app is told at once (and the puff is not stored), otherwise
     * it is stored until an app collects it.
     */
    public synchronized void puff(Date start, Date stop) {
        StoredPuff puff = new StoredPuff(start, stop);
        if (mLink != null) {
            mLink.notifyApp(new EcigFrame(0, NTF_PUFF, puff.toBytes()));
        } else {
            mStoredPuffs.add(puff);
        }
    }

    /**
     * @return the vape colour as {red, green, blue}
     */
    public synchronized int[] getVapeColor() {
        return mVapeColor.clone();
    }

    /**
     * @return the over-daily-goal colour as {red, green, blue}
     */
    public synchronized int[] getDailyGoalColor() {
        return mDailyGoalColor.clone();
    }

    /**
     * @return the charging colour as {red, green, blue}
     */
    public synchronized int[] getChargingColor() {
        return mChargingColor.clone();
    }

    public synchronized boolean isOverGoalBuzzer() {
        return mOverGoalBuzzer;
    }

    public synchronized boolean isOverGoalLightChange() {
        return mOverGoalLightChange;
    }

    public synchronized boolean isOverGoalTurnOff() {
        return mOverGoalTurnOff;
    }

    /**
     * @return the maximum voltage of the user preferences, in volts
     */
    public synchronized double getMaximumVoltage() {
        return mMaximumVoltageTenths / 10.0;
    }

    /**
     * @return the daily goal in puffs (0: none)
     */
    public synchronized int getDailyGoal() {
        return mDailyGoal;
    }

    public synchronized boolean isBuzzerOn() {
        return mBuzzerOn;
    }

    /**
     * Sends the linked app bytes as they are, in one write after what is already queued: radio
     * noise, or a frame cut in pieces as it may reach the phone in several reads.
     *
     * @return false if there is no link
     */
    public synchronized boolean sendRaw(byte[] bytes) {
        Check.Argument.isNotNull(bytes, "bytes");
        if (mLink == null) {
            return false;
        }
        mLink.sendRaw(bytes);
        return true;
    }

    /**
     * The answers to one request frame: an acknowledgement (0xFA, the request's sequence number,
     * the value asked for as payload) or an error (0xFB, one-byte error code); the storage-use
     * request is followed by one puff notification per stored puff.
     */
    synchronized List<EcigFrame> answer(EcigFrame request) {
        mReceivedCommands.add(request.getCommandId());
        notifyAll();

        final int seq = request.getSequenceNumber();
        final byte[] payload = request.getPayload();
        final List<EcigFrame> answers = new ArrayList<>();

        if (!request.isChecksumValid()) {
            answers.add(error(seq, ERROR_GENERIC));
            return answers;
        }

        switch (request.getCommandId()) {
            case CMD_GET_FIRMWARE_VERSION:
                answers.add(payload.length == 0 ? ack(seq, ascii(mFirmwareVersion)) : error(seq, ERROR_GENERIC));
                break;
            case CMD_GET_SERIAL_NUMBER:
                answers.add(payload.length == 0 ? ack(seq, ascii(mSerialNumber)) : error(seq, ERROR_GENERIC));
                break;
            case CMD_SET_TIME:
                answers.add(setTime(seq, payload));
                break;
            case CMD_GET_TIME:
                answers.add(payload.length == 0 ? ack(seq, timeBytes(new Date(clockMillis()))) : error(seq, ERROR_GENERIC));
                break;
            case CMD_GET_BATTERY_LEVEL:
                answers.add(payload.length == 0 ? ack(seq, new byte[]{(byte) mBatteryLevel}) : error(seq, ERROR_GENERIC));
                break;
            case CMD_SET_USER_PREFERENCES:
                answers.add(setUserPreferences(seq, payload));
                break;
            case CMD_GET_USER_PREFERENCES:
                answers.add(payload.length == 0 ? ack(seq, userPreferencesBytes()) : error(seq, ERROR_GENERIC));
                break;
            case CMD_SET_VOLTAGE:
                if (payload.length != 1) {
                    answers.add(error(seq, ERROR_GENERIC));
                } else if (!isVoltage(payload[0])) {
                    answers.add(error(seq, ERROR_VOLTAGE));
                } else {
                    mVoltageTenths = payload[0] & 0xFF;
                    answers.add(ack(seq, new byte[0]));
                }
                break;
            case CMD_GET_VOLTAGE:
                answers.add(payload.length == 0 ? ack(seq, new byte[]{(byte) mVoltageTenths}) : error(seq, ERROR_GENERIC));
                break;
            case CMD_GET_STORAGE_USE:
                if (payload.length != 0) {
                    answers.add(error(seq, ERROR_GENERIC));
                } else {
                    int count = mStoredPuffs.size();
                    answers.add(ack(seq, new byte[]{(byte) ((count >> 8) & 0xFF), (byte) (count & 0xFF)}));
                    for (StoredPuff puff : mStoredPuffs) {
                        answers.add(new EcigFrame(seq, NTF_PUFF, puff.toBytes()));
                    }
                }
                break;
            case CMD_RESET_STORAGE:
                if (payload.length == 2 && payload[0] == RESET_STORAGE_KEY[0] && payload[1] == RESET_STORAGE_KEY[1]) {
                    mStoredPuffs.clear();
                    answers.add(ack(seq, new byte[0]));
                } else {
                    answers.add(error(seq, ERROR_GENERIC));
                }
                break;
            case CMD_SET_BLOCK_STATUS:
                if (isFlag(payload)) {
                    mBlocked = payload[0] == 1;
                    answers.add(ack(seq, new byte[0]));
                } else {
                    answers.add(error(seq, ERROR_GENERIC));
                }
                break;
            case CMD_GET_BLOCK_STATUS:
                answers.add(payload.length == 0 ? ack(seq, flag(mBlocked)) : error(seq, ERROR_GENERIC));
                break;
            case CMD_SET_BUZZER:
                if (isFlag(payload)) {
                    mBuzzerOn = payload[0] == 1;
                    answers.add(ack(seq, new byte[0]));
                } else {
                    answers.add(error(seq, ERROR_GENERIC));
                }
                break;
            case CMD_GET_BUZZER:
                answers.add(payload.length == 0 ? ack(seq, flag(mBuzzerOn)) : error(seq, ERROR_GENERIC));
                break;
            case CMD_SET_DAILY_GOAL:
                if (payload.length == 2) {
                    mDailyGoal = ((payload[0] & 0xFF) << 8) + (payload[1] & 0xFF);
                    answers.add(ack(seq, new byte[0]));
                } else {
                    answers.add(error(seq, ERROR_GENERIC));
                }
                break;
            case CMD_GET_DAILY_GOAL:
                answers.add(payload.length == 0
                        ? ack(seq, new byte[]{(byte) ((mDailyGoal >> 8) & 0xFF), (byte) (mDailyGoal & 0xFF)})
                        : error(seq, ERROR_GENERIC));
                break;
            case CMD_GET_RESISTANCE:
                answers.add(payload.length == 0
                        ? ack(seq, new byte[]{(byte) ((mResistanceMilliohms >> 8) & 0xFF), (byte) (mResistanceMilliohms & 0xFF)})
                        : error(seq, ERROR_GENERIC));
                break;
            default:
                answers.add(error(seq, ERROR_GENERIC));
                break;
        }
        return answers;
    }

    /**
     * Called by a link's thread when it ends: the next socket is made ready for the next
     * connection (or to fail it, while out of range).
     */
    synchronized void onLinkEnded(EcigLink link) {
        if (mLink == link) {
            mLink = null;
            if (!mShutdown) {
                replaceSocket(mAttached);
            }
        }
        notifyAll();
    }

    private EcigFrame setTime(int seq, byte[] payload) {
        if (payload.length != 6) {
            return error(seq, ERROR_GENERIC);
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(2000 + (payload[0] & 0xFF), (payload[1] & 0xFF) - 1, payload[2] & 0xFF,
                payload[3] & 0xFF, payload[4] & 0xFF, payload[5] & 0xFF);
        try {
            mClockOffsetMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        } catch (IllegalArgumentException invalidField) {
            return error(seq, ERROR_TIME_FORMAT);
        }
        return ack(seq, new byte[0]);
    }

    private EcigFrame setUserPreferences(int seq, byte[] payload) {
        if (payload.length != 13) {
            return error(seq, ERROR_GENERIC);
        }
        if (!isVoltage(payload[12])) {
            return error(seq, ERROR_VOLTAGE);
        }
        mVapeColor = color(payload, 0);
        mDailyGoalColor = color(payload, 3);
        mChargingColor = color(payload, 6);
        mOverGoalBuzzer = payload[9] != 0;
        mOverGoalLightChange = payload[10] != 0;
        mOverGoalTurnOff = payload[11] != 0;
        mMaximumVoltageTenths = payload[12] & 0xFF;
        return ack(seq, new byte[0]);
    }

    private byte[] userPreferencesBytes() {
        return new byte[]{
                (byte) mVapeColor[0], (byte) mVapeColor[1], (byte) mVapeColor[2],
                (byte) mDailyGoalColor[0], (byte) mDailyGoalColor[1], (byte) mDailyGoalColor[2],
                (byte) mChargingColor[0], (byte) mChargingColor[1], (byte) mChargingColor[2],
                flag(mOverGoalBuzzer)[0], flag(mOverGoalLightChange)[0], flag(mOverGoalTurnOff)[0],
                (byte) mMaximumVoltageTenths
        };
    }

    private static int[] color(byte[] payload, int offset) {
        return new int[]{payload[offset] & 0xFF, payload[offset + 1] & 0xFF, payload[offset + 2] & 0xFF};
    }

    private static boolean isVoltage(byte tenths) {
        return (tenths & 0xFF) >= VOLTAGE_MIN_TENTHS && (tenths & 0xFF) <= VOLTAGE_MAX_TENTHS;
    }

    private static boolean isFlag(byte[] payload) {
        return payload.length == 1 && (payload[0] == 0 || payload[0] == 1);
    }

    private static byte[] flag(boolean value) {
        return new byte[]{(byte) (value ? 1 : 0)};
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static EcigFrame ack(int seq, byte[] payload) {
        return new EcigFrame(seq, RSP_ACK, payload);
    }

    private static EcigFrame error(int seq, int errorCode) {
        return new EcigFrame(seq, RSP_ERROR, new byte[]{(byte) errorCode});
    }

    /**
     * Six bytes: year after 2000, month 1-12, day, hour, minute, second, in the local time zone.
     */
    private static byte[] timeBytes(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)
        };
    }

    private long clockMillis() {
        return System.currentTimeMillis() + mClockOffsetMillis;
    }

    private void notifyLinked(int commandId, byte[] payload) {
        if (mLink != null) {
            mLink.notifyApp(new EcigFrame(0, commandId, payload));
        }
    }

    /**
     * Makes the socket the app's next createRfcommSocketToServiceRecord returns (the shadow device
     * hands out one shared socket until it is reset). A socket not open for connections is closed
     * with the error Android gives when the remote device does not answer. Called holding this.
     */
    private void replaceSocket(boolean open) {
        closeSocket(mSocket);
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket;
        try {
            socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!open) {
            closeSocket(socket);
        }
        mSocket = socket;
    }

    private static void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        shadowOf(socket).setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
        try {
            socket.close();
        } catch (IOException ignored) {
            // Closing a shadow socket does not fail.
        }
    }

    /**
     * Watches the adapter's discovery and the socket made ready for the app.
     */
    private void radioLoop() {
        boolean wasDiscovering = false;
        try {
            while (!mShutdown) {
                boolean discovering = mAdapter.isDiscovering();
                if (discovering && !wasDiscovering) {
                    onDiscoveryStarted();
                }
                wasDiscovering = discovering;

                synchronized (this) {
                    if (mLink == null && mAttached && mSocket != null && mSocket.isConnected()) {
                        mLink = new EcigLink(this, mSocket);
                        mSocket = null;
                        mLink.start();
                        // One connection at a time: the next socket fails until this link ends.
                        replaceSocket(false);
                        notifyAll();
                    }
                }
                Thread.sleep(RADIO_POLL_MILLIS);
            }
        } catch (InterruptedException ignored) {
            // Shut down.
        } catch (RuntimeException environmentGone) {
            // The Robolectric environment of the test that installed this device is gone.
        }
    }

    /**
     * Queues on the main looper what the adapter broadcasts for this device during an inquiry:
     * ACTION_FOUND shortly after the start, ACTION_DISCOVERY_FINISHED when the inquiry time is
     * over (unless the app cancelled the discovery before).
     */
    private void onDiscoveryStarted() {
        final int session;
        synchronized (this) {
            session = ++mDiscoverySession;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mAttached || !mAdapter.isDiscovering() || !isSession(session)) {
                    return;
                }
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, mDevice)
                        .putExtra(BluetoothDevice.EXTRA_NAME, mName)
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -58);
                mContext.sendBroadcast(found);
            }
        }, FOUND_DELAY_MILLIS);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mAdapter.isDiscovering() || !isSession(session)) {
                    return;
                }
                mAdapter.cancelDiscovery();
                mContext.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
        }, mInquiryMillis);
        synchronized (this) {
            mFoundSession = session;
            notifyAll();
        }
    }

    private synchronized boolean isSession(int session) {
        return !mShutdown && mDiscoverySession == session;
    }

    private void waitOn(long millis) {
        try {
            wait(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A puff as the device stores and sends it: start and stop, to the second.
     */
    public static final class StoredPuff {
        private final Date mStart;
        private final Date mStop;

        StoredPuff(Date start, Date stop) {
            Check.Argument.isNotNull(start, "start");
            Check.Argument.isNotNull(stop, "stop");
            mStart = new Date(start.getTime() / 1000 * 1000);
            mStop = new Date(stop.getTime() / 1000 * 1000);
        }

        /**
         * Twelve bytes: the start then the stop, each as {@link #timeBytes(Date)}.
         */
        byte[] toBytes() {
            byte[] bytes = new byte[12];
            System.arraycopy(timeBytes(mStart), 0, bytes, 0, 6);
            System.arraycopy(timeBytes(mStop), 0, bytes, 6, 6);
            return bytes;
        }
    }
}
