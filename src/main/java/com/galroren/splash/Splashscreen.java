/*
 * Displays a splash layout for one second, then reconnects the stored battery if one exists and
 * passes control to the screen chosen for the current user. The timed task is posted in onResume
 * and removed in onPause, so leaving before the delay ends cancels the hand-off, and coming back
 * starts the full wait again.
 */
package com.galroren.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.battery.BatteryService;
import com.galroren.core.offline.battery.Battery;
import com.galroren.ui.onboarding.OnboardingUtils;

public class Splashscreen extends Activity {
    /**
     * Delay in milliseconds before the hand-off task runs.
     */
    private static final int SPLASH_DISPLAY_TIMEOUT = 1000;

    private Handler mHandler;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splashscreen01);
        mHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mDisplayInitialScreenRunnable, SPLASH_DISPLAY_TIMEOUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this removal the task would still fire and open the next screen while this
        // activity is paused.
        mHandler.removeCallbacks(mDisplayInitialScreenRunnable);
    }

    private final Runnable mDisplayInitialScreenRunnable = new Runnable() {
        public void run() {
            // The e-cigarette added earlier by the signed-in user is reconnected on start.
            Battery battery = Registry.iProvideOfflineBattery().get().getBattery();
            if (battery != null) {
                BatteryService.connectOld(battery.getBluetoothAddress());
            }
            OnboardingUtils.displayCurrentUserInitialScreen(Splashscreen.this);
        }
    };
}
