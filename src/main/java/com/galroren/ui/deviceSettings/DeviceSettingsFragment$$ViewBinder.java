/*
 * Wires a DeviceSettingsFragment to its inflated layout. bind looks up each view by resource id
 * through the Finder and stores four of them in the fragment's package-visible fields. It also
 * attaches debounced click listeners that forward taps to the fragment's handler methods. unbind
 * nulls only those four fields and leaves the click listeners on the views.
 */
package com.galroren.ui.deviceSettings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class DeviceSettingsFragment$$ViewBinder<T extends com.galroren.ui.deviceSettings.DeviceSettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is not in source, and the description string names the
   * field or method in that failure. castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_view_battery_level, "field 'textViewBatteryLevel'");
    target.textViewBatteryLevel = finder.castView(view, R.id.text_view_battery_level, "field 'textViewBatteryLevel'");
    view = finder.findRequiredView(source, R.id.battery_level_view, "field 'batteryLevelView'");
    target.batteryLevelView = finder.castView(view, R.id.battery_level_view, "field 'batteryLevelView'");
    view = finder.findRequiredView(source, R.id.text_view_last_sync, "field 'textViewLastSync'");
    target.textViewLastSync = finder.castView(view, R.id.text_view_last_sync, "field 'textViewLastSync'");
    // The buy button is the only view that is both stored in a field and given a click listener,
    // so the same view is cast and then wired.
    view = finder.findRequiredView(source, R.id.fragment_device_settings_buy_button, "field 'buyButton' and method 'buy'");
    target.buyButton = finder.castView(view, R.id.fragment_device_settings_buy_button, "field 'buyButton'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap reaches the fragment's handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.buy();
        }
      });
    // The four layout rows from here on only get click listeners and are not kept in fields, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.layout_sweet_spot, "method 'onSweetSpot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSweetSpot();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_notification_settings, "method 'onNotificationSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onNotificationSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_add_device, "method 'onAddDevice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onAddDevice();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_locate_device, "method 'onLocateDevice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onLocateDevice();
        }
      });
  }

  /**
   * Nulls exactly the fields assigned in bind, so the fragment no longer refers to those views;
   * they must not be read again until bind runs.
   */
  @Override public void unbind(T target) {
    target.textViewBatteryLevel = null;
    target.batteryLevelView = null;
    target.textViewLastSync = null;
    target.buyButton = null;
  }
}
