/*
 * Stores the buzzer button of a LocateDeviceFragment in its field and forwards every touch on it
 * to onBuzzerTouch. unbind clears the field again.
 */
package com.galroren.ui.deviceSettings;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.galroren.R;

public class LocateDeviceFragment$$ViewBinder<T extends com.galroren.ui.deviceSettings.LocateDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_buzzer, "field 'buttonBuzzer' and method 'onBuzzerTouch'");
    target.buttonBuzzer = finder.castView(view, R.id.button_buzzer, "field 'buttonBuzzer'");
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override
        public boolean onTouch(
          View p0,
          MotionEvent p1
        ) {
          // The handler's return value becomes the listener's, so false lets the button's own
          // touch handling, such as its pressed state, still run.
          return target.onBuzzerTouch(p1);
        }
      });
  }

  @Override public void unbind(T target) {
    target.buttonBuzzer = null;
  }
}
