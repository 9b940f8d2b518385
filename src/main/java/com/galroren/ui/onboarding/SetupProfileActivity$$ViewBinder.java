/*
 * Connects SetupProfileActivity to its layout through ButterKnife. bind looks up each required
 * view in source, stores the five widgets in the target's fields and attaches click listeners that
 * forward to the target's handlers. unbind clears those fields again. Every lookup is required, so
 * bind only succeeds once the layout holding all these ids is in place.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SetupProfileActivity$$ViewBinder<T extends com.galroren.ui.onboarding.SetupProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so a layout missing
    // any of these views stops binding at that point. The avatar view is both stored in a field
    // and given a listener.
    view = finder.findRequiredView(source, R.id.image_view_circle_avatar, "field 'imageViewCircleAvatar' and method 'onAvatarClick'");
    target.imageViewCircleAvatar = finder.castView(view, R.id.image_view_circle_avatar, "field 'imageViewCircleAvatar'");
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself, so
    // a fast double tap calls onAvatarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_text_user_name, "field 'editTextUserName'");
    target.editTextUserName = finder.castView(view, R.id.edit_text_user_name, "field 'editTextUserName'");
    view = finder.findRequiredView(source, R.id.edit_text_birthdate, "field 'editTextBirthDate' and method 'onBirthdateClicked'");
    target.editTextBirthDate = finder.castView(view, R.id.edit_text_birthdate, "field 'editTextBirthDate'");
    // Only this handler passes the clicked view on, because onBirthdateClicked takes a View
    // parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBirthdateClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setup_profile_gender_male_button, "field 'male' and method 'onMaleClicked'");
    target.male = finder.castView(view, R.id.setup_profile_gender_male_button, "field 'male'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMaleClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setup_profile_gender_female_button, "field 'female' and method 'onFemaleClicked'");
    target.female = finder.castView(view, R.id.setup_profile_gender_female_button, "field 'female'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFemaleClicked();
      }
    });
    // The add photo text and the next button are looked up only to attach listeners, and no field
    // keeps them.
    view = finder.findRequiredView(source, R.id.text_view_add_photo, "method 'onChangePictureClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChangePictureClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setup_profile_next_button, "method 'onNextClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  /**
   * Only the five field references are cleared. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imageViewCircleAvatar = null;
    target.editTextUserName = null;
    target.editTextBirthDate = null;
    target.male = null;
    target.female = null;
  }
}
