/*
 * Wires ActionEditELiquidDialog to its layout. bind fills the coach image, the message text and
 * the strength picker, and sends the OK button's clicks to onValidate. unbind nulls the three
 * fields; the button keeps its listener.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class ActionEditELiquidDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.ActionEditELiquidDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_action_edit_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_action_edit_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_action_e_liquid_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.dialog_action_e_liquid_message, "field 'messageView'");
    // castView fails with this description if the view under the id is not a LiquidStrengthPicker.
    view = finder.findRequiredView(source, R.id.dialog_action_e_liquid_strength_picker, "field 'picker'");
    target.picker = finder.castView(view, R.id.dialog_action_e_liquid_strength_picker, "field 'picker'");
    view = finder.findRequiredView(source, R.id.dialog_action_edit_ok, "method 'onValidate'");
    // Debouncing keeps a rapid double tap on OK from reading the strength and notifying the
    // listener twice.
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
    target.picker = null;
  }
}
