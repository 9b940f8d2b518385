/*
 * Wires ActionAddWatcherDialog to its layout. bind looks up the coach image and the message text
 * into the dialog's fields. It also makes the validate and ignore buttons call onValidate and
 * onIgnore. unbind clears only the two view fields, so the click listeners stay attached to their
 * views.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class ActionAddWatcherDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.ActionAddWatcherDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the inflated
    // content, so a renamed or removed id breaks when the dialog is built rather than on first
    // use.
    view = finder.findRequiredView(source, R.id.dialog_action_edit_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_action_edit_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_action_add_watcher_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.dialog_action_add_watcher_message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.dialog_action_add_watcher, "method 'onValidate'");
    // The debouncing listener drops a repeat tap that arrives before the first one is handled, so
    // a quick double tap does not run onValidate and mark the message read twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onValidate();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_action_add_watcher_ignore, "method 'onIgnore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onIgnore();
      }
    });
  }

  /**
   * Nulls only the field references; the listeners set in bind keep pointing at the target until
   * the views are discarded.
   */
  @Override public void unbind(T target) {
    target.coachHead = null;
    target.messageView = null;
  }
}
