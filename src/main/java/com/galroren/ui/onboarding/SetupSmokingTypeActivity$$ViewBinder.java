/*
 * Binds SetupSmokingTypeActivity's avatar, title and four choice labels to its fields, and sends
 * debounced clicks on four layouts to the choice handlers. unbind clears the six fields. The
 * labels and the clickable layouts use different ids, so the handlers hang on the layouts rather
 * than on the labels whose text is set.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SetupSmokingTypeActivity$$ViewBinder<T extends com.galroren.ui.onboarding.SetupSmokingTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with its quoted description if the id is missing from the layout,
    // and the rest of the binding does not run.
    view = finder.findRequiredView(source, R.id.image_view_circle_avatar, "field 'imageViewCircleAvatar'");
    target.imageViewCircleAvatar = finder.castView(view, R.id.image_view_circle_avatar, "field 'imageViewCircleAvatar'");
    view = finder.findRequiredView(source, R.id.text_view_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.text_view_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.text_view_setup_user_type_smoker, "field 'smoker'");
    target.smoker = finder.castView(view, R.id.text_view_setup_user_type_smoker, "field 'smoker'");
    view = finder.findRequiredView(source, R.id.text_view_setup_user_type_vaper, "field 'vaper'");
    target.vaper = finder.castView(view, R.id.text_view_setup_user_type_vaper, "field 'vaper'");
    view = finder.findRequiredView(source, R.id.text_view_setup_user_type_smoker_vaper, "field 'smokerVaper'");
    target.smokerVaper = finder.castView(view, R.id.text_view_setup_user_type_smoker_vaper, "field 'smokerVaper'");
    view = finder.findRequiredView(source, R.id.text_view_watcher, "field 'watcher'");
    target.watcher = finder.castView(view, R.id.text_view_watcher, "field 'watcher'");
    // These four layouts get listeners only and are never stored, which is why unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.layout_cigarettes, "method 'onSmokeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSmokeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_vape, "method 'onVapeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVapeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_smoke_and_vape, "method 'onSmokeAndVapeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSmokeAndVapeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_watcher, "method 'onWatcherClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWatcherClick();
      }
    });
  }

  /**
   * Listeners attached in bind stay on the views. Only the six field references are set to null.
   */
  @Override public void unbind(T target) {
    target.imageViewCircleAvatar = null;
    target.textViewTitle = null;
    target.smoker = null;
    target.vaper = null;
    target.smokerVaper = null;
    target.watcher = null;
  }
}
