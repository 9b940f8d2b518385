/*
 * Connects a LoginActivity view to ButterKnife. The email and password fields are looked up and
 * cast into the activity's fields. Four clickable views each get a debouncing listener that calls
 * the matching activity method: the login button, the bottom signup panel, the reset-password text
 * and the Facebook button. findRequiredView fails when an id is absent, so every id here must
 * exist in the bound layout.
 */
package com.galroren.ui.onboarding;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_email_address_edit_text, "field 'identifier'");
        target.identifier = (EditText) finder.castView(view, R.id.login_email_address_edit_text, "field 'identifier'");
        view = finder.findRequiredView(source, R.id.login_password_edit_text, "field 'password'");
        target.password = (EditText) finder.castView(view, R.id.login_password_edit_text, "field 'password'");
        // The view variable is reused for each lookup; only the two EditTexts are stored on the
        // target.
        view = finder.findRequiredView(source, R.id.button_login, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = finder.findRequiredView(source, R.id.activity_login_bottom_panel_container, "method 'signup'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signup();
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_reset_password, "method 'resetPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetPassword();
            }
        });
        view = finder.findRequiredView(source, R.id.button_login_facebook, "method 'onFacebookClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFacebookClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the two stored fields are cleared; the listeners set in bind stay on their views.
        target.identifier = null;
        target.password = null;
    }
}
