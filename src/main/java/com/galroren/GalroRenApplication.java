/*
 * Sets up process-wide services when the Android application process starts, in a fixed order: the
 * Facebook SDK and core context first, then optional Crashlytics and Answers, analytics and the
 * Bluetooth service, then Registry entries for battery management and exception reporting, and
 * finally storage, the web client, network monitoring and a first queued sync.
 */
package com.galroren;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.galroren.bluetooth.BatteryManager;
import com.galroren.bluetooth.BluetoothServiceSingleton;
import com.galroren.core.CoreInitializer;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.sqlite.SQLiteInitializer;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.LooperRunnerOnUIThread;
import com.galroren.core.utils.NetworkConnectionHelper;
import com.galroren.core.webclient.WebClientInitializer;
import com.galroren.exceptions.CrashlyticsExceptionReporter;
import com.galroren.exceptions.ToastExceptionReporter;

import io.fabric.sdk.android.Fabric;

public class GalroRenApplication extends MultiDexApplication {

    /**
     * Static reference to the running application; it stays null until onCreate assigns it.
     */
    private static GalroRenApplication singleton;

    public static GalroRenApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Assigned right after super.onCreate so every initializer below that calls getInstance
        // already sees this instance.
        singleton = this;

        FacebookSdk.sdkInitialize(this);
        CoreInitializer.initialize(this);
        // Reads the flag through the context set up by CoreInitializer.initialize, so this line
        // stays after that call.
        Boolean fabricEnabled = CoreInitializer.getContext().getResources().getBoolean(R.bool.fabric_enabled);
        if (fabricEnabled) {
            Fabric.with(this, new Crashlytics(),new Answers());
        }
        Analytics.initialize(this);

        // Initializes the Bluetooth service singleton up front.
        BluetoothServiceSingleton.getInstance(getApplicationContext());

        // The BatteryManager constructor registers its broadcast receiver on this application
        // context, so it listens for the life of the process.
        Registry.iCanManageBattery().set(new BatteryManager(this));
        Registry.iCanHandleExceptionsFromBackground().set(CrashlyticsExceptionReporter.INSTANCE);
        Registry.iCanHandleExceptionsFromUI().set(ToastExceptionReporter.INSTANCE);
        NotificationManager.initialize(LooperRunnerOnUIThread.INSTANCE);
        SQLiteInitializer.initialize(this);
        WebClientInitializer.initialize(this);
        NetworkConnectionHelper.initialize(this);
        // Monitoring is resumed only after initialize has been given the context.
        NetworkConnectionHelper.resume();
        SyncManager.initialize();
        // The sync is queued only after SyncManager.initialize has run.
        SyncManager.queueSync();
        CrashlyticsExceptionReporter.setUserIdentifier();
    }
}
