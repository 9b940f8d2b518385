/*
 * Wires the messages fragment to its inflated layout: it looks up the list and the message field
 * by id and stores them in the fragment, and it routes send-button clicks to onSendClick. unbind
 * clears both view fields after the fragment's view is gone.
 */
package com.galroren.ui.watcher;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class WatcherMessagesFragment$$ViewBinder<T extends WatcherMessagesFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // binding stops at the first absent view.
    view = finder.findRequiredView(source, R.id.fragment_watcher_messages_items, "field 'mMessagesView'");
    target.mMessagesView = finder.castView(view, R.id.fragment_watcher_messages_items, "field 'mMessagesView'");
    view = finder.findRequiredView(source, R.id.fragment_watcher_messages_message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.fragment_watcher_messages_message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.fragment_watcher_messages_send, "method 'onSendClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSendClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMessagesView = null;
    target.mMessage = null;
  }
}
