/*
 * Connects a MotivationDialog to its inflated layout. bind looks up the image and the radio group
 * by id and stores them in the dialog's fields, then wires the ignore and ok buttons to the
 * dialog's click methods. A required view that is missing fails the lookup with the quoted field
 * or method description. unbind only clears the two fields, and the click listeners stay on their
 * views.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class MotivationDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.MotivationDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_motivation_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_motivation_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_motivation_propositions, "field 'scale'");
    target.scale = finder.castView(view, R.id.dialog_motivation_propositions, "field 'scale'");
    view = finder.findRequiredView(source, R.id.dialog_motivation_ignore, "method 'onIgnoreClicked'");
    // Debouncing drops further clicks that arrive in quick succession, so one tap calls the method
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIgnoreClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_motivation_ok, "method 'onSendClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.coachHead = null;
    target.scale = null;
  }
}
