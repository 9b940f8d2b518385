/*
 * Connects a UserFragment to the views of its inflated layout. bind looks up each required view by
 * resource id through the ButterKnife Finder and casts it into the matching TextView field on the
 * target. It also puts debouncing click listeners on the editable profile rows, and each listener
 * forwards the tap to one of the fragment's edit handlers. unbind clears the same fourteen view
 * fields that bind assigned. UserFragment calls ButterKnife.bind right after inflating and before
 * initializeData, so every field is set before any text is written to it.
 */
package com.galroren.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

/**
 * The type bound lets this binder serve UserFragment or a subclass and write its package-private
 * fields directly, since both classes share a package.
 */
public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the root view inflated by onCreateView. findRequiredView fails with an
   * exception that names the description string, such as "field 'textViewEmail'", when the id is
   * missing from the layout, so a layout change that drops an id breaks binding at once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_profile_last_cigarette_smoked_text_view, "field 'textViewLastSmokeValue'");
    // castView converts the found View to the field's declared type, and the same description
    // identifies the field if the view has the wrong type.
    target.textViewLastSmokeValue = finder.castView(view, R.id.user_profile_last_cigarette_smoked_text_view, "field 'textViewLastSmokeValue'");
    view = finder.findRequiredView(source, R.id.user_profile_money_saved_text_view, "field 'textViewMoneySaved'");
    target.textViewMoneySaved = finder.castView(view, R.id.user_profile_money_saved_text_view, "field 'textViewMoneySaved'");
    view = finder.findRequiredView(source, R.id.user_profile_money_saved_subtitle_text_view, "field 'textViewMoneySavedSubtitle'");
    target.textViewMoneySavedSubtitle = finder.castView(view, R.id.user_profile_money_saved_subtitle_text_view, "field 'textViewMoneySavedSubtitle'");
    view = finder.findRequiredView(source, R.id.user_profile_points_text_view, "field 'textViewPoints'");
    target.textViewPoints = finder.castView(view, R.id.user_profile_points_text_view, "field 'textViewPoints'");
    view = finder.findRequiredView(source, R.id.user_profile_points_subtitle_text_view, "field 'textViewPointsSubtitle'");
    target.textViewPointsSubtitle = finder.castView(view, R.id.user_profile_points_subtitle_text_view, "field 'textViewPointsSubtitle'");
    view = finder.findRequiredView(source, R.id.user_profile_sign_up_date_text_view, "field 'textViewSignUpDate'");
    target.textViewSignUpDate = finder.castView(view, R.id.user_profile_sign_up_date_text_view, "field 'textViewSignUpDate'");
    view = finder.findRequiredView(source, R.id.user_profile_date_of_birth_text_view, "field 'textViewBirthDate'");
    target.textViewBirthDate = finder.castView(view, R.id.user_profile_date_of_birth_text_view, "field 'textViewBirthDate'");
    view = finder.findRequiredView(source, R.id.user_profile_gender_text_view, "field 'textViewGender'");
    target.textViewGender = finder.castView(view, R.id.user_profile_gender_text_view, "field 'textViewGender'");
    view = finder.findRequiredView(source, R.id.user_profile_email_text_view, "field 'textViewEmail'");
    target.textViewEmail = finder.castView(view, R.id.user_profile_email_text_view, "field 'textViewEmail'");
    view = finder.findRequiredView(source, R.id.user_profile_number_of_cigarettes, "field 'textViewCigaretteCount'");
    target.textViewCigaretteCount = finder.castView(view, R.id.user_profile_number_of_cigarettes, "field 'textViewCigaretteCount'");
    view = finder.findRequiredView(source, R.id.user_profile_price_pack, "field 'textViewPackPrice'");
    target.textViewPackPrice = finder.castView(view, R.id.user_profile_price_pack, "field 'textViewPackPrice'");
    view = finder.findRequiredView(source, R.id.user_profile_first_cigarette_in_day, "field 'textViewFirstCigarette'");
    target.textViewFirstCigarette = finder.castView(view, R.id.user_profile_first_cigarette_in_day, "field 'textViewFirstCigarette'");
    view = finder.findRequiredView(source, R.id.user_profile_refill_frequency, "field 'textViewRefillFrequency'");
    target.textViewRefillFrequency = finder.castView(view, R.id.user_profile_refill_frequency, "field 'textViewRefillFrequency'");
    view = finder.findRequiredView(source, R.id.user_profile_liquid_strength, "field 'textViewLiquidStrength'");
    target.textViewLiquidStrength = finder.castView(view, R.id.user_profile_liquid_strength, "field 'textViewLiquidStrength'");
    // From here on, the views are only kept long enough to attach a listener and are never stored
    // on the target, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.user_profile_date_of_birth_layout, "method 'onBirthdateClicked'");
    // The debouncing base class collapses rapid repeated taps, so a quick double tap on a row
    // opens its dialog once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        // The clicked view p0 is ignored because each handler takes no arguments and acts on
        // fragment state only.
        target.onBirthdateClicked();
      }
    });
    // The handler name OnEmailAddressClick must match the fragment method exactly, capital O
    // included, or this call will not compile.
    view = finder.findRequiredView(source, R.id.user_profile_email_title_layout, "method 'OnEmailAddressClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.OnEmailAddressClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_gender_layout, "method 'onGenderEditClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onGenderEditClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_number_of_cigarettes_linear_layout, "method 'onSmokingProfileNumberOfCigaretteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSmokingProfileNumberOfCigaretteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_first_cigarette_in_day_linear_layout, "method 'onSmokingProfileFirstCigaretteInDayClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSmokingProfileFirstCigaretteInDayClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_price_pack_linear_layout, "method 'onSmokingProfilePackPriceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSmokingProfilePackPriceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_refill_frequency_linear_layout, "method 'onSmokingProfileRefillClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSmokingProfileRefillClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_liquid_layout, "method 'onSmokingProfileLiquidStrengthClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0) {
        target.onSmokingProfileLiquidStrengthClick();
      }
    });
  }

  /**
   * Only the fourteen TextView references are cleared. The click listeners stay attached to their
   * views, and they still hold the target.
   */
  @Override public void unbind(T target) {
    target.textViewLastSmokeValue = null;
    target.textViewMoneySaved = null;
    target.textViewMoneySavedSubtitle = null;
    target.textViewPoints = null;
    target.textViewPointsSubtitle = null;
    target.textViewSignUpDate = null;
    target.textViewBirthDate = null;
    target.textViewGender = null;
    target.textViewEmail = null;
    target.textViewCigaretteCount = null;
    target.textViewPackPrice = null;
    target.textViewFirstCigarette = null;
    target.textViewRefillFrequency = null;
    target.textViewLiquidStrength = null;
  }
}
