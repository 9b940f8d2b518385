package com.galroren.ui.deviceSettings;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.bluetooth.BluetoothHost;
import com.galroren.core.battery.BatteryService;
import com.galroren.hosts.device.EcigDevice;
import com.galroren.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The moves of a user on the device screens, shared by the device tests.
 */
final class DeviceSteps {
    /** The drawer's "My device" row (a divider sits before it). */
    static final int DRAWER_DEVICE_ROW = 4;
    static final int DRAWER_DASHBOARD_ROW = 0;

    private DeviceSteps() {
    }

    /**
     * A signed-in user who allowed the app to look for nearby devices, the e-cigarette in range
     * (returned through ecig[0]) and MainActivity open.
     */
    static MainActivity signedIn(String email, EcigDevice[] ecig) throws Exception {
        Hosts.signIn(email);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ecig[0] = BluetoothHost.install();
        return Hosts.main();
    }

    /** The fragment shown in MainActivity's body. */
    static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Taps a row of the navigation drawer. */
    static void tapDrawerRow(MainActivity main, int row) {
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.navigation_drawer_items_list);
        View child = rows.getLayoutManager().findViewByPosition(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Opens "My device" from the drawer, passing over the first-launch offer to buy one. */
    static DeviceSettingsFragment openDeviceScreen(MainActivity main) {
        tapDrawerRow(main, DRAWER_DEVICE_ROW);
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer instanceof MaterialDialog && offer.isShowing()) {
            ((MaterialDialog) offer).getActionButton(DialogAction.NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        return (DeviceSettingsFragment) screen(main);
    }

    /** Taps one of the device screen's entries. */
    static Fragment tap(MainActivity main, int id) {
        screen(main).getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return screen(main);
    }

    /**
     * On the add-device screen, waits for the scan to list the e-cigarette, taps it and waits
     * until the app is connected to it and back on the device screen.
     */
    static void pickFoundDevice(final MainActivity main, EcigDevice ecig) throws Exception {
        ListView list = foundList(screen(main), ecig);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Hosts.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BatteryService.isConnected() && screen(main) instanceof DeviceSettingsFragment;
            }
        });
    }

    /** The add-device list, once the scan has found the e-cigarette. */
    static ListView foundList(Fragment addDevice, EcigDevice ecig) throws Exception {
        if (!ecig.awaitDiscovered(5000)) {
            throw new AssertionError("no discovery started");
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return (ListView) addDevice.getView().findViewById(R.id.device_list);
    }

    /** Adds the e-cigarette from the device screen, as a user does. */
    static void addDevice(MainActivity main, EcigDevice ecig) throws Exception {
        tap(main, R.id.layout_add_device);
        pickFoundDevice(main, ecig);
    }

    /** A user with the e-cigarette added and connected, on the device screen. */
    static MainActivity connected(String email, EcigDevice[] ecig) throws Exception {
        MainActivity main = signedIn(email, ecig);
        openDeviceScreen(main);
        addDevice(main, ecig[0]);
        return main;
    }
}
