/*
 * Connects SelectCommunityUserFragment to its layout through ButterKnife: bind looks up the
 * required list view by its id, casts it and stores it in mUsersView, and unbind sets that field
 * back to null.
 */
package com.galroren.ui.watcher;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.galroren.R;

public class SelectCommunityUserFragment$$ViewBinder<T extends com.galroren.ui.watcher.SelectCommunityUserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_select_community_user_items, "field 'mUsersView'");
    target.mUsersView = finder.castView(view, R.id.fragment_select_community_user_items, "field 'mUsersView'");
  }

  @Override
  public void unbind(final T target) {
    target.mUsersView = null;
  }
}
