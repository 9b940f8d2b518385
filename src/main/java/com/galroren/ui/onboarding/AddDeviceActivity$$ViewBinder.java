/*
 * Attaches a click listener to the buy button of an AddDeviceActivity view that calls its buy
 * method. The debouncing listener turns a burst of taps into one call.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class AddDeviceActivity$$ViewBinder<T extends AddDeviceActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_setup_device_buy_button, "method 'buy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buy();
            }
        });
    }

    /**
     * Empty because bind stores no fields on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
