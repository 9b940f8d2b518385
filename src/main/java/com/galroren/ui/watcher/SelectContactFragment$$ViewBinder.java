/*
 * Connects SelectContactFragment to its layout through ButterKnife: bind finds the required view
 * with id list_view, casts it and stores it in listViewContacts, and unbind clears that field to
 * null.
 */
package com.galroren.ui.watcher;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.galroren.R;

public class SelectContactFragment$$ViewBinder<T extends com.galroren.ui.watcher.SelectContactFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listViewContacts'");
    target.listViewContacts = finder.castView(view, R.id.list_view, "field 'listViewContacts'");
  }

  @Override
  public void unbind(final T target) {
    target.listViewContacts = null;
  }
}
