/*
 * Connects AddDeviceFragment's list and start button fields to views in its inflated layout, and
 * sends clicks on the button to onStartSyncClick; unbind clears both fields again.
 */
package com.galroren.ui.deviceSettings;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class AddDeviceFragment$$ViewBinder<T extends AddDeviceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.device_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.fragment_add_device_start_sync, "field 'startSyncView' and method 'onStartSyncClick'");
    target.startSyncView = finder.castView(view, R.id.fragment_add_device_start_sync, "field 'startSyncView'");
    // Debounced clicks ignore rapid repeats, so a quick double tap does not start two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartSyncClick();
      }
    });
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView; clearing the fields keeps the fragment
   * from holding views after they are destroyed.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.startSyncView = null;
  }
}
