/*
 * Wires ActionSupportDialog to its layout. bind fills the coach image and message text and
 * attaches three click handlers: add watcher, buy e-cig and ignore map to onAddWatcher, onBuyEcig
 * and onIgnore. unbind nulls the two view fields while the three listeners stay on their views.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class ActionSupportDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.ActionSupportDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The image id is the same one the other action dialogs use, so this layout must declare it
    // too, or findRequiredView fails with the quoted description.
    view = finder.findRequiredView(source, R.id.dialog_action_edit_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_action_edit_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_action_support_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.dialog_action_support_message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.dialog_action_support_add_watcher, "method 'onAddWatcher'");
    // Each button gets its own debounced listener, so a quick double tap on one option does not
    // run it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onAddWatcher();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_action_support_buy_ecig, "method 'onBuyEcig'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBuyEcig();
      }
    });
    // The ignore button also needs this id in the layout; a missing view fails the whole bind.
    view = finder.findRequiredView(source, R.id.dialog_action_support_ignore, "method 'onIgnore'");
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
