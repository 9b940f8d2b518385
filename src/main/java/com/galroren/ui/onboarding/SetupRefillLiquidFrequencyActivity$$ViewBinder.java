/*
 * Wires the onboarding activity to its layout: bind stores the picker view in the target's field
 * and routes next-button clicks to onNextClicked, and unbind clears that field.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

/**
 * Binds the picker field and the next button click. Binding fails if the layout lacks either id.
 */
public class SetupRefillLiquidFrequencyActivity$$ViewBinder<T extends SetupRefillLiquidFrequencyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setup_number_picker, "field 'numberPicker'");
    target.numberPicker = finder.castView(view, R.id.setup_number_picker, "field 'numberPicker'");
    view = finder.findRequiredView(source, R.id.setup_button_next, "method 'onNextClicked'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap starts the next
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onNextClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listener stays on the button view.
    target.numberPicker = null;
  }
}
