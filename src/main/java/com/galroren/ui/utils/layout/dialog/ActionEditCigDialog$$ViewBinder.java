/*
 * Wires ActionEditCigDialog to its layout. bind fills the coach image, the message text and the
 * number picker, and routes the single OK button to onValidate. unbind nulls all three view fields
 * but leaves the listener on the button.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class ActionEditCigDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.ActionEditCigDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_action_edit_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_action_edit_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_action_edit_cig_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.dialog_action_edit_cig_message, "field 'messageView'");
    // The cast fails with this description if the view under this id is not a NumberPicker.
    view = finder.findRequiredView(source, R.id.dialog_action_edit_cig_number_picker, "field 'numberPicker'");
    target.numberPicker = finder.castView(view, R.id.dialog_action_edit_cig_number_picker, "field 'numberPicker'");
    view = finder.findRequiredView(source, R.id.dialog_action_edit_ok, "method 'onValidate'");
    // Debouncing keeps a fast double tap on OK from sending the chosen count to the listener
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onValidate();
      }
    });
  }

  @Override public void unbind(T target) {
    target.coachHead = null;
    target.messageView = null;
    target.numberPicker = null;
  }
}
