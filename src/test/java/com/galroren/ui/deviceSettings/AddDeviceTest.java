/*
 * Robolectric tests of adding the emulated e-cigarette. They cover the device screen, onboarding
 * through SetupDeviceActivity and AddDeviceActivity, Bluetooth being refused, a scan that finds
 * nothing, answering pairing requests, a connection made after a failed tap, and reconnecting at
 * app start. The tests drive the app through DeviceSteps and Hosts, and read results from three
 * places: toasts, the offline battery store and the backend store. Bluetooth state is switched
 * through Robolectric's adapter shadow. Activity results are handed from one activity to another
 * by hand, because the test activities are not linked.
 */
package com.galroren.ui.deviceSettings;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.bluetooth.BluetoothHost;
import com.galroren.core.Registry;
import com.galroren.core.battery.BatteryService;
import com.galroren.hosts.backend.Store;
import com.galroren.hosts.device.EcigDevice;
import com.galroren.splash.Splashscreen;
import com.galroren.ui.MainActivity;
import com.galroren.ui.buy.BuyActivity;
import com.galroren.ui.onboarding.AddDeviceActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.galroren.ui.deviceSettings.DeviceSteps.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding the e-cigarette: from the device screen and during onboarding, with Bluetooth off, with
 * no device in range, and the pairing request it makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * The backend is started once for the whole class; each test then signs in its own user by
     * email, so their data stays apart.
     */
    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    @Test
    public void addsTheDeviceFromTheDeviceScreen() throws Exception {
        // A one-element array lets DeviceSteps hand back the emulated device together with the
        // activity it returns.
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.connected("device-add@galroren.example", ecig);

        assertEquals("Your e-cigarette is connected.", ShadowToast.getTextOfLatestToast());
        // The serial number is read back from the offline battery store, which shows that the app
        // kept what it read from the device.
        assertEquals(EcigDevice.DEFAULT_SERIAL_NUMBER, Registry.iProvideOfflineBattery().get().getBattery().getSerialNumber());
        // awaitDevice also asserts that this user has exactly one device on the backend.
        Store.Device device = awaitDevice("device-add@galroren.example");
        assertEquals(EcigDevice.DEFAULT_SERIAL_NUMBER, device.serialNumber);
        assertEquals(EcigDevice.DEFAULT_ADDRESS, device.bluetoothAddress);
        // Once a device is added, the buy button on the device screen is hidden.
        assertEquals(View.GONE, screen(main).getView().findViewById(R.id.fragment_device_settings_buy_button).getVisibility());
    }

    @Test
    public void addsTheDeviceDuringOnboardingOnceBluetoothIsOn() throws Exception {
        Hosts.signIn("device-onboarding@galroren.example");
        EcigDevice ecig = BluetoothHost.install();
        // With the adapter off, tapping connect must first ask the system to turn Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SetupDeviceActivity setup = Robolectric.buildActivity(SetupDeviceActivity.class).setup().get();

        setup.findViewById(R.id.setup_button_connect).performClick();
        // getNextStartedActivityForResult removes the request from the queue; its intent is reused
        // below to deliver the answer.
        Intent enable = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is switched on before the OK result arrives, as it would be after the user
        // accepts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(setup).receiveResult(enable, Activity.RESULT_OK, null);

        // Peeking leaves the add-device request queued so that Hosts.next can start it, while its
        // intent is kept to return the result at the end.
        Intent add = shadowOf(setup).peekNextStartedActivityForResult().intent;
        final AddDeviceActivity addDevice = (AddDeviceActivity) Hosts.next(setup);
        // The buy button starts BuyActivity; reading the next started activity also takes that
        // request off the queue.
        addDevice.findViewById(R.id.activity_setup_device_buy_button).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(addDevice).getNextStartedActivity().getComponent().getClassName());
        ListView list = DeviceSteps.foundList(addDevice.getSupportFragmentManager().findFragmentById(R.id.activity_add_device_container), ecig);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking the device makes AddDeviceActivity finish itself once the device is added, so
        // its result code is read only after that.
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addDevice.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(addDevice).getResultCode());
        // Robolectric does not route results between these activities, so AddDeviceActivity's OK
        // is handed to the setup screen by hand.
        shadowOf(setup).receiveResult(add, Activity.RESULT_OK, null);

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(EcigDevice.DEFAULT_SERIAL_NUMBER, awaitDevice("device-onboarding@galroren.example").serialNumber);
    }

    @Test
    public void refusingToTurnBluetoothOnLeavesTheAddDeviceScreen() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.signedIn("device-bt-off@galroren.example", ecig);
        // Bluetooth is switched off after sign-in, so the add-device entry has to ask for it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DeviceSteps.openDeviceScreen(main);

        assertTrue(DeviceSteps.tap(main, R.id.layout_add_device) instanceof AddDeviceFragment);
        Intent enable = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The user refuses, and after one idle the app is expected back on the settings screen
        // with no scan running.
        shadowOf(main).receiveResult(enable, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        assertTrue(screen(main) instanceof DeviceSettingsFragment);
        assertFalse(BatteryService.isScanning());
    }

    @Test
    public void noDeviceFoundOffersToSearchAgain() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        MainActivity main = DeviceSteps.signedIn("device-none-found@galroren.example", ecig);
        // The device is taken out of range, and its inquiry is set to 2000 ms.
        ecig[0].detach();
        ecig[0].setInquiryMillis(2000);
        DeviceSteps.openDeviceScreen(main);

        AddDeviceFragment addDevice = (AddDeviceFragment) DeviceSteps.tap(main, R.id.layout_add_device);
        // awaitDiscovered shows that a discovery started within five seconds, even though nothing
        // will be found. The search-again view stays hidden while it runs.
        assertTrue(ecig[0].awaitDiscovered(5000));
        assertEquals(View.GONE, addDevice.startSyncView.getVisibility());
        // Advancing the clock 3 s moves past the 2 s inquiry and ends the scan.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(0, addDevice.listView.getCount());
        assertEquals(View.VISIBLE, addDevice.startSyncView.getVisibility());
        // Once the device is back in range, tapping the search-again view runs a new scan that
        // lists it.
        ecig[0].attach();
        addDevice.startSyncView.performClick();
        DeviceSteps.pickFoundDevice(main, ecig[0]);
        assertTrue(BatteryService.isConnected());
    }

    @Test
    public void thePairingRequestIsAnsweredWithThePin() throws Exception {
        // No user is signed in; the pairing broadcasts alone must produce the answer.
        EcigDevice ecig = BluetoothHost.install();
        // A second, unrelated device checks that only the e-cigarette's pairing request is
        // answered.
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(other).setName("Headset");

        for (BluetoothDevice device : new BluetoothDevice[] {ecig.getBluetoothDevice(), other}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Delivers both queued broadcasts before the shadows are read.
        ShadowLooper.idleMainLooper();

        // The e-cigarette gets the PIN "0000" and a confirmation, while the headset is left with
        // no PIN at all.
        assertArrayEquals("0000".getBytes("UTF-8"), shadowOf(ecig.getBluetoothDevice()).getPin());
        assertTrue(shadowOf(ecig.getBluetoothDevice()).getPairingConfirmation());
        assertNull(shadowOf(other).getPin());
    }

    @Test
    public void aDevicePairedAfterAFailedTapIsConnectedWhenTheScreenIsBack() throws Exception {
        EcigDevice[] ecig = new EcigDevice[1];
        final MainActivity main = DeviceSteps.signedIn("device-paired@galroren.example", ecig);
        DeviceSteps.openDeviceScreen(main);
        ListView list = DeviceSteps.foundList(DeviceSteps.tap(main, R.id.layout_add_device), ecig[0]);
        // Taking the device out of range after it is listed makes the connection attempt fail.
        ecig[0].detach();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Hosts.await(() -> "The connection failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        // Android pairs the device (the app answers the request) over the screen, which pauses.
        ecig[0].attach();
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, ecig[0].getBluetoothDevice()));
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the activity copies the system pairing dialog that covers the
        // screen. On resume the app is expected to connect and return to the settings screen.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        Hosts.await(() -> screen(main) instanceof DeviceSettingsFragment);
        assertTrue(BatteryService.isConnected());
        assertEquals("Your e-cigarette is connected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeviceAddedEarlierIsReconnectedWhenTheAppStartsAgain() throws Exception {
        Store.User user = Hosts.signIn("device-restart@galroren.example");
        EcigDevice ecig = BluetoothHost.install();
        // The device is registered on the backend directly and then synced down, so the app learns
        // of it without connecting to it.
        Hosts.backend().store().addDevice(user.id, ecig.getSerialNumber(), ecig.getAddress(), 64);
        Hosts.sync();
        assertFalse(BatteryService.isConnected());

        // Restarting from the splash screen, with a second of idle time, must reconnect to the
        // known device.
        Robolectric.buildActivity(Splashscreen.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Hosts.await(BatteryService::isConnected);
    }

    /** The user's device, once it has reached the backend. */
    static Store.Device awaitDevice(String email) throws Exception {
        // The id is final so that the anonymous Callable can read it.
        final long userId = Hosts.backend().store().userByEmail(email).id;
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Hosts.backend().store().devices(userId).isEmpty();
            }
        });
        // The list is read again after the wait; exactly one device is required, and that device
        // is returned.
        List<Store.Device> devices = Hosts.backend().store().devices(userId);
        assertEquals(1, devices.size());
        return devices.get(0);
    }
}
