/*
 * Attaches debounced click listeners to three buttons of a SetupDeviceActivity. They forward to
 * onConnectClicked, onShipClicked and buy. No view is kept in a field, which is why unbind has
 * nothing to clear.
 */
package com.galroren.ui.deviceSettings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SetupDeviceActivity$$ViewBinder<T extends com.galroren.ui.deviceSettings.SetupDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setup_button_connect, "method 'onConnectClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onConnectClicked();
        }
      });
    // The skip button is wired to the method named onShipClicked, so renaming that method must be
    // matched here.
    view = finder.findRequiredView(source, R.id.button_skip, "method 'onShipClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onShipClicked();
        }
      });
    // Like the two listeners above, this one holds the target, so a click after the activity
    // finishes still calls buy on it.
    view = finder.findRequiredView(source, R.id.activity_setup_device_buy_button, "method 'buy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.buy();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
