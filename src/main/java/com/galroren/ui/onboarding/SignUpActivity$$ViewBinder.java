/*
 * Connects SignUpActivity's views to it: bind stores four looked-up views in the activity's fields
 * and attaches click listeners that call its handlers, and unbind clears those fields. The layout
 * must be set before bind runs.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description when the id is absent, so a layout
    // missing any of these views fails at bind time.
    view = finder.findRequiredView(source, R.id.signup_email_address_edit_text, "field 'mail'");
    target.mail = finder.castView(view, R.id.signup_email_address_edit_text, "field 'mail'");
    view = finder.findRequiredView(source, R.id.signup_password_edit_text, "field 'password'");
    target.password = finder.castView(view, R.id.signup_password_edit_text, "field 'password'");
    view = finder.findRequiredView(source, R.id.signup_confirm_password_edit_text, "field 'confirmation'");
    target.confirmation = finder.castView(view, R.id.signup_confirm_password_edit_text, "field 'confirmation'");
    view = finder.findRequiredView(source, R.id.text_view_legal, "field 'legal' and method 'onLegalClicked'");
    target.legal = finder.castView(view, R.id.text_view_legal, "field 'legal'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap starts one action, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLegalClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.button_login_facebook, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Only this handler receives the clicked view; the other handlers take no arguments.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_signup, "method 'onSignUpClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_sign_up_bottom_panel_container, "method 'onSignInClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignInClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views and keep a reference to the
   * target.
   */
  @Override public void unbind(T target) {
    target.mail = null;
    target.password = null;
    target.confirmation = null;
    target.legal = null;
  }
}
