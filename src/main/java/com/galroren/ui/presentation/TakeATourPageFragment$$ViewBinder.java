/*
 * Binds a tour page's buy button to the fragment's buy method when the inflated layout contains
 * it, looking it up as optional so pages without the button bind without error; unbind has nothing
 * to clear, since no fields are bound.
 */
package com.galroren.ui.presentation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class TakeATourPageFragment$$ViewBinder<T extends TakeATourPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.take_a_tour_buy_button, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.buy();
        }
      });
    }
  }

  @Override public void unbind(T target) {
  }
}
