/*
 * Wires SweetSpotFragment's layout to its fields. bind looks up each required view by resource id
 * in the given source, casts it to the field's type, assigns it, and attaches a click handler to
 * the OK button. unbind clears the same fields, so bind must run before any of them is read.
 */
package com.galroren.ui.deviceSettings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SweetSpotFragment$$ViewBinder<T extends com.galroren.ui.deviceSettings.SweetSpotFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the id is absent from the source, so
    // every listed view must exist in the layout; castView then checks the view against the
    // field's type.
    view = finder.findRequiredView(source, R.id.text_view_resistance_value, "field 'textViewResistanceValue'");
    target.textViewResistanceValue = finder.castView(view, R.id.text_view_resistance_value, "field 'textViewResistanceValue'");
    view = finder.findRequiredView(source, R.id.seek_bar_voltage, "field 'seekBarVoltage'");
    target.seekBarVoltage = finder.castView(view, R.id.seek_bar_voltage, "field 'seekBarVoltage'");
    view = finder.findRequiredView(source, R.id.text_view_voltage_value, "field 'textViewVoltageValue'");
    target.textViewVoltageValue = finder.castView(view, R.id.text_view_voltage_value, "field 'textViewVoltageValue'");
    view = finder.findRequiredView(source, R.id.text_view_voltage_value_min, "field 'textViewMinVoltage'");
    target.textViewMinVoltage = finder.castView(view, R.id.text_view_voltage_value_min, "field 'textViewMinVoltage'");
    view = finder.findRequiredView(source, R.id.text_view_voltage_value_max, "field 'textViewMaxVoltage'");
    target.textViewMaxVoltage = finder.castView(view, R.id.text_view_voltage_value_max, "field 'textViewMaxVoltage'");
    view = finder.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onOkClick'");
    target.buttonOk = finder.castView(view, R.id.button_ok, "field 'buttonOk'");
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap calls
    // onOkClick once and sends one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.status_message, "field 'statusMessageView'");
    target.statusMessageView = finder.castView(view, R.id.status_message, "field 'statusMessageView'");
  }

  /**
   * Nulls each bound field so the fragment holds no views after its view is gone; the click
   * listener stays on the button view itself.
   */
  @Override public void unbind(T target) {
    target.textViewResistanceValue = null;
    target.seekBarVoltage = null;
    target.textViewVoltageValue = null;
    target.textViewMinVoltage = null;
    target.textViewMaxVoltage = null;
    target.buttonOk = null;
    target.statusMessageView = null;
  }
}
