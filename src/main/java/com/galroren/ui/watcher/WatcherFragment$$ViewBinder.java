/*
 * Connects the watcher screen's view fields and click handlers to views found in its inflated
 * layout, and clears those fields again on unbind. bind looks up each required view by id and
 * casts it to the field's type. For the two floating buttons it also installs debouncing click
 * listeners that call the screen's click methods. unbind nulls exactly the six fields that bind
 * assigns.
 */
package com.galroren.ui.watcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.galroren.R;

public class WatcherFragment$$ViewBinder<T extends WatcherFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent from the layout;
    // noWatchersView is a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.fragment_watcher_no_watchers, "field 'noWatchersView'");
    target.noWatchersView = view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listViewWatcher'");
    target.listViewWatcher = finder.castView(view, R.id.list_view, "field 'listViewWatcher'");
    view = finder.findRequiredView(source, R.id.fam_add_watcher, "field 'famAddWatcher'");
    target.famAddWatcher = finder.castView(view, R.id.fam_add_watcher, "field 'famAddWatcher'");
    view = finder.findRequiredView(source, R.id.fab_action_add_watcher_community, "field 'fabCommunity' and method 'onClickCommunity'");
    target.fabCommunity = finder.castView(view, R.id.fab_action_add_watcher_community, "field 'fabCommunity'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // the community screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCommunity();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_action_add_watcher_share, "field 'fabShare' and method 'onClickShare'");
    target.fabShare = finder.castView(view, R.id.fab_action_add_watcher_share, "field 'fabShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShare();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_watcher_no_watcher_coach_head_image_view, "field 'imageViewCoachHead'");
    target.imageViewCoachHead = finder.castView(view, R.id.fragment_watcher_no_watcher_coach_head_image_view, "field 'imageViewCoachHead'");
  }

  /**
   * Only the field references are cleared; the listeners stay on the views, which are discarded
   * with the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.noWatchersView = null;
    target.listViewWatcher = null;
    target.famAddWatcher = null;
    target.fabCommunity = null;
    target.fabShare = null;
    target.imageViewCoachHead = null;
  }
}
