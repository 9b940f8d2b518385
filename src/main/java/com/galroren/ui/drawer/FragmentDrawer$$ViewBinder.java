/*
 * Copies the three views FragmentDrawer needs out of its inflated layout into its package-visible
 * fields and sends clicks on the header container to its onClickUserProfile method; unbind nulls
 * the same fields again.
 */
package com.galroren.ui.drawer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pkmmte.view.CircularImageView;
import com.galroren.R;

public class FragmentDrawer$$ViewBinder<T extends com.galroren.ui.drawer.FragmentDrawer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so each of
    // these ids must exist in the drawer layout.
    view = finder.findRequiredView(source, R.id.navigation_drawer_items_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.navigation_drawer_items_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.navigation_drawer_user_picture, "field 'userPicture'");
    target.userPicture = finder.castView(view, R.id.navigation_drawer_user_picture, "field 'userPicture'");
    view = finder.findRequiredView(source, R.id.navigation_drawer_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.navigation_drawer_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.navigation_drawer_header_container, "method 'onClickUserProfile'");
    // The listener is debounced, so taps that arrive together call onClickUserProfile only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickUserProfile();
        }
      });
  }

  /**
   * Only the fields are cleared; the header keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.userPicture = null;
    target.nickname = null;
  }
}
