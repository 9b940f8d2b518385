/*
 * Finds the icon and title views in a drawer row and stores them in an ItemViewHolder's fields,
 * failing with the quoted description if either id is absent; unbind nulls both again.
 */
package com.galroren.ui.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galroren.R;

public class NavigationDrawerAdapter$ItemViewHolder$$ViewBinder<T extends com.galroren.ui.drawer.NavigationDrawerAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both row layouts that create an ItemViewHolder, selected and not selected, must contain
    // these two ids.
    view = finder.findRequiredView(source, R.id.row_drawer_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.row_drawer_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.row_drawer_title, "field 'title'");
    target.title = finder.castView(view, R.id.row_drawer_title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.title = null;
  }
}
