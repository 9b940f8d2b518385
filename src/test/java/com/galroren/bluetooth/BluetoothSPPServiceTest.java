/*
 * Checks how BluetoothService reads frames from a connected e-cigarette. Before each test it
 * connects through BluetoothHost and records every connection and data broadcast in mReceived.
 * Each test then sends requests or raw bytes and uses await to take the matching broadcast from
 * that list. Broadcasts are taken in arrival order, one per await, so two replies of the same
 * action are read in the order they came.
 */
package com.galroren.bluetooth;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galroren.Hosts;
import com.galroren.bluetooth.type.BTBatteryLevel;
import com.galroren.bluetooth.type.BTVoltage;
import com.galroren.bluetooth.type.FirmwareVersion;
import com.galroren.hosts.device.EcigDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The frames BluetoothSPPService exchanges with the e-cigarette: how replies are cut out of what
 * the link delivers, and how an error reply releases its request.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSPPServiceTest {

    private EcigDevice mEcig;
    private BluetoothService mService;
    /**
     * Every matching broadcast, in arrival order. await removes each one it returns, so a later
     * await of the same action sees the next one.
     */
    private final List<Intent> mReceived = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        mEcig = BluetoothHost.install();
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered before startConnection, so the connected broadcast that the
        // setup waits for cannot arrive before anyone is listening.
        IntentFilter filter = new IntentFilter(BluetoothService.ACTION_BLUETOOTH_CONNECTED);
        filter.addAction(BluetoothService.ACTION_DATA_FIRMWARE_VERSION);
        filter.addAction(BluetoothService.ACTION_DATA_BATTERY_LEVEL);
        filter.addAction(BluetoothService.ACTION_DATA_VOLTAGE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mReceived.add(intent);
            }
        }, filter);
        mService = BluetoothServiceSingleton.getInstance(app).getService();
        mService.startConnection(mEcig.getBluetoothDevice());
        await(BluetoothService.ACTION_BLUETOOTH_CONNECTED);
    }

    @Test
    public void aReplyLongerThan255BytesIsReadWholeAndTheNextOneAfterIt() throws Exception {
        StringBuilder version = new StringBuilder();
        // The 11-character piece is appended 28 times, giving 308 characters, then cut to 300,
        // which is more than 255.
        while (version.length() < 300) {
            version.append("1.4.2-beta.");
        }
        mEcig.setFirmwareVersion(version.substring(0, 300));

        mService.getFirmwareVersion();
        // The battery request goes out right behind the long one. Its reply is only read correctly
        // if the end of the 300-byte reply was found exactly.
        mService.getBatteryLevel();

        FirmwareVersion read = (FirmwareVersion) await(BluetoothService.ACTION_DATA_FIRMWARE_VERSION)
                .getSerializableExtra(BluetoothService.ACTION_DATA_FIRMWARE_VERSION);
        assertEquals(version.substring(0, 300), read.getFirmwareVersion());
        assertEquals(80, level(await(BluetoothService.ACTION_DATA_BATTERY_LEVEL)));
    }

    @Test
    public void noiseBeforeAFrameIsSkippedAndAFrameSplitAcrossReadsIsJoined() throws Exception {
        // A battery level notification (0x83) of 42%: its sum is 0x00 + 0x83 + 1 + 0x2A.
        mEcig.sendRaw(new byte[] {0x13, 0x37, (byte) 0xAA, 0x00, (byte) 0x83});
        // The pause lets the first write be read on its own, so the frame really arrives split
        // across two reads.
        Thread.sleep(100);
        mEcig.sendRaw(new byte[] {0x00, 0x01, 0x2A, (byte) 0xAE});

        assertEquals(42, level(await(BluetoothService.ACTION_DATA_BATTERY_LEVEL)));
    }

    @Test
    public void anErrorReplyReleasesItsRequestForTheNextOne() throws Exception {
        // The device keeps 3.3 after this, as both assertions show, so its reply to this set is
        // the error reply that must free the pending request.
        mService.setVoltage(new BTVoltage(6.0));
        mService.getVoltage();

        BTVoltage voltage = BluetoothService.voltageFromIntent(await(BluetoothService.ACTION_DATA_VOLTAGE));
        assertEquals(3.3, voltage.getVoltage(), 0.001);
        assertEquals(3.3, mEcig.getVoltage(), 0.001);
    }

    private static int level(Intent intent) {
        return ((BTBatteryLevel) intent.getSerializableExtra(BluetoothService.ACTION_DATA_BATTERY_LEVEL)).getBatteryLevel();
    }

    /** Waits for the first broadcast of the action not yet taken, and takes it. */
    private Intent await(final String action) throws Exception {
        // A one-element array, because the anonymous Callable cannot assign a local of this
        // method.
        final Intent[] found = new Intent[1];
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent : mReceived) {
                    if (action.equals(intent.getAction())) {
                        found[0] = intent;
                        // Removing inside the for-each loop throws no
                        // ConcurrentModificationException, because the method returns right after,
                        // before the iterator is used again.
                        mReceived.remove(intent);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
