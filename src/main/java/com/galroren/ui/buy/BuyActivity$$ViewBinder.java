/*
 * Binds BuyActivity's toolbar, checkout button and loading spinner, throwing if any id is missing.
 * Taps on the checkout button go to buy(), and unbind sets all three fields to null.
 */
package com.galroren.ui.buy;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class BuyActivity$$ViewBinder<T extends BuyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // One lookup serves both the field and the click handler, so the message names both.
    view = finder.findRequiredView(source, R.id.activity_buy_checkout_button, "field 'buy' and method 'buy'");
    target.buy = finder.castView(view, R.id.activity_buy_checkout_button, "field 'buy'");
    // The debouncing listener stops a quick double tap from calling buy twice in one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buy();
      }
    });
    view = finder.findRequiredView(source, R.id.activity_buy_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.activity_buy_loading, "field 'loading'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.buy = null;
    target.loading = null;
  }
}
