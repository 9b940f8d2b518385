/*
 * Connects MainActivity's annotated fields and click handlers to the views of its layout. bind
 * looks up each view by resource id, casts it to the field's type and stores it on the target. For
 * the two clickable views, it also installs listeners that forward to the activity's handler
 * methods. unbind clears the stored fields again. bind has to run after the layout is set, because
 * every lookup here is required.
 */
package com.galroren.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class MainActivity$$ViewBinder<T extends com.galroren.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup. The quoted description names the binding in the error raised when the
    // view is missing from the source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.appbar_user_profile_user_picture, "field 'userPicture' and method 'onUserPictureClicked'");
    target.userPicture = finder.castView(view, R.id.appbar_user_profile_user_picture, "field 'userPicture'");
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens the picture dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onUserPictureClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.appbar_user_profile_user_nickname, "field 'userNickname'");
    target.userNickname = finder.castView(view, R.id.appbar_user_profile_user_nickname, "field 'userNickname'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.appbar_user_profile, "field 'userProfileHeaderLayout'");
    target.userProfileHeaderLayout = finder.castView(view, R.id.appbar_user_profile, "field 'userProfileHeaderLayout'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    // The floating button is bound only to its click handler, so it has no field here and nothing
    // to clear in unbind.
    view = finder.findRequiredView(source, R.id.appbar_fab, "method 'onAppBarFabClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAppBarFabClicked();
      }
    });
  }

  /**
   * Drops the view references only; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.appBarLayout = null;
    target.userPicture = null;
    target.userNickname = null;
    target.collapsingToolbarLayout = null;
    target.userProfileHeaderLayout = null;
    target.drawerLayout = null;
  }
}
