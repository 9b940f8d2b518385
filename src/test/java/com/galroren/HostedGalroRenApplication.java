package com.galroren;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.os.Bundle;

import com.galroren.bluetooth.SPP.BluetoothSPPService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric hosts it (robolectric.properties names it): before GalroRenApplication
 * starts, the host makes bindService hand over the created BluetoothSPPService's binder, as
 * Android does; Robolectric alone would hand over none. After each test the host destroys the
 * activities still alive, as a process ends them, so that their loaders deliver nothing into the
 * next test.
 */
public class HostedGalroRenApplication extends GalroRenApplication implements TestLifecycleApplication {

    /** Each live activity and whether it is resumed. */
    private final Map<Activity, Boolean> mLive = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        BluetoothSPPService service = Robolectric.buildService(BluetoothSPPService.class).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, BluetoothSPPService.class), service.onBind(null));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { mLive.put(a, false); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { mLive.put(a, true); }
            public void onActivityPaused(Activity a) { mLive.put(a, false); }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { mLive.remove(a); }
        });
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (Map.Entry<Activity, Boolean> live : new LinkedHashMap<>(mLive).entrySet()) {
            if (live.getValue()) {
                host.callActivityOnPause(live.getKey());
            }
            host.callActivityOnStop(live.getKey());
            host.callActivityOnDestroy(live.getKey());
        }
    }
}
