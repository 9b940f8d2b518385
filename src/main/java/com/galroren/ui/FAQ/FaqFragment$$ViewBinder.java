/*
 * Looks up FaqFragment's recycler view in the root view, throwing if the id is missing, and sets
 * the field back to null on unbind.
 */
package com.galroren.ui.FAQ;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.galroren.R;

public class FaqFragment$$ViewBinder<T extends FaqFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.fragment_faq_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.fragment_faq_recycler_view, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
