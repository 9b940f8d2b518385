/*
 * Screen for finding the device by sound. Pressing the buzzer button starts an animation on it and
 * turns the device buzzer on through BatteryService, and lifting or cancelling the touch turns the
 * buzzer off. Views are bound in onCreateView and unbound in onDestroyView, and each resume sends
 * a locate-screen analytics event.
 */
package com.galroren.ui.deviceSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.battery.BatteryService;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;

public class LocateDeviceFragment extends ConnectedDeviceFragment<IHaveNavigationController> implements IRequireActionBar {
    public static LocateDeviceFragment newInstance() {
        return new LocateDeviceFragment();
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_activity_locate_device);
    }

    @Bind(R.id.button_buzzer)
    Button buttonBuzzer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_locate_device, container, false);
        // Must run before any touch arrives, because onBuzzerTouch animates the bound buttonBuzzer
        // field.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls buttonBuzzer; the touch listener goes away with the destroyed view, so
        // onBuzzerTouch is not reached afterwards.
        ButterKnife.unbind(this);
    }

    @OnTouch(R.id.button_buzzer)
    boolean onBuzzerTouch(MotionEvent motionEvent) {
        // The buzzer is on only while the finger is down: on at ACTION_DOWN, off at ACTION_UP or ACTION_CANCEL.
        if (MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
            Animation animationUpDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.find_your_battery_button);
            animationUpDown.setFillBefore(false);
            buttonBuzzer.startAnimation(animationUpDown);
            // Each ACTION_DOWN calls setBuzzerOn again, while move events in between fall through
            // both branches and change nothing.
            BatteryService.setBuzzerOn();
        } else if(MotionEvent.ACTION_UP == motionEvent.getAction()
                || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
            BatteryService.setBuzzerOff();
        }

        // Returning false does not consume the event, so the button still handles the touch
        // itself.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreenDeviceLocate();
    }
}
