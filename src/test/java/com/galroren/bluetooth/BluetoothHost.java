package com.galroren.bluetooth;

import android.app.Application;

import com.galroren.core.Registry;
import com.galroren.core.battery.BatteryService;
import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.battery.ICanManageBattery;
import com.galroren.core.battery.states.InitialState;
import com.galroren.hosts.device.EcigDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * What the device tests share: the e-cigarette put in range, and the app's Bluetooth side as a
 * new process has it.
 * <p/>
 * On a phone the application, BluetoothServiceSingleton's binding and BatteryService's state
 * machine (built once, with the BatteryManager the application registered) live as long as the
 * process. Robolectric creates a new application for each test but keeps the statics, so these
 * parts would still belong to the first test's application: here they are given this test's, as a
 * new process would build them.
 */
public final class BluetoothHost {

    private BluetoothHost() {
    }

    /** The default e-cigarette, in range, with the phone's Bluetooth on. */
    public static EcigDevice install() throws Exception {
        EcigDevice ecig = EcigDevice.install(RuntimeEnvironment.getApplication());
        freshProcess();
        return ecig;
    }

    /** The app's process-wide Bluetooth parts, as a new process builds them for this application. */
    public static void freshProcess() throws Exception {
        // What the previous test's link still reports on its way out is let through first.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Application app = RuntimeEnvironment.getApplication();

        Field instance = BluetoothServiceSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BluetoothServiceSingleton.getInstance(app.getApplicationContext());
        ShadowLooper.idleMainLooper();

        BatteryStateManager stateManager = (BatteryStateManager) field(BatteryService.class, "mStateManager").get(null);
        Field driver = field(BatteryStateManager.class, "mICanManageBattery");
        ICanManageBattery previous = (ICanManageBattery) driver.get(stateManager);
        ICanManageBattery current = Registry.iCanManageBattery().get();
        if (previous != current) {
            Field listener = field(BatteryManager.class, "mBatteryEventsListener");
            current.setBatteryEventsListener((com.galroren.core.battery.IListenToBatteryEvents) listener.get(previous));
            driver.set(stateManager, current);
        }
        ((Set<?>) field(BatteryService.class, "mListeners").get(null)).clear();
        stateManager.setState(new InitialState(stateManager));
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
