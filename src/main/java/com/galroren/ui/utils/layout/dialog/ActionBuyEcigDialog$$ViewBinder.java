/*
 * Wires ActionBuyEcigDialog to its layout. bind fills the coachHead and messageView fields from
 * the dialog's content and points the buy and ignore buttons at onBuyEcig and onIgnore. unbind
 * nulls the two fields but leaves the click listeners on the views.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class ActionBuyEcigDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.ActionBuyEcigDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the quoted field description if the layout has no view with this id. The image
    // id is shared with the other action dialogs.
    view = finder.findRequiredView(source, R.id.dialog_action_edit_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_action_edit_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_action_buy_ecig_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.dialog_action_buy_ecig_message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.dialog_action_buy_ecig, "method 'onBuyEcig'");
    // The debounced click means a fast double tap triggers onBuyEcig once instead of logging and
    // calling the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBuyEcig();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_action_buy_ecig_ignore, "method 'onIgnore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onIgnore();
      }
    });
  }

  @Override public void unbind(T target) {
    target.coachHead = null;
    target.messageView = null;
  }
}
