/*
 * Binds CoachMessageDialog's image and message views and attaches a debounced click handler to its
 * OK view; unbind clears the two field references.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class CoachMessageDialog$$ViewBinder<T extends CoachMessageDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_coach_message_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_coach_message_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_coach_message_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.dialog_coach_message_message, "field 'messageView'");
    // The OK view only gets a click handler and is not stored in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.dialog_coach_message_ok, "method 'onMessageRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMessageRead();
      }
    });
  }

  /**
   * Only the two stored fields are cleared; the OK view's listener stays attached.
   */
  @Override public void unbind(T target) {
    target.coachHead = null;
    target.messageView = null;
  }
}
