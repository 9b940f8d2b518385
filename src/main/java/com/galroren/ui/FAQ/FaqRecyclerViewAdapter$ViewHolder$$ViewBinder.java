/*
 * Binds one FAQ row: the question text view goes into the holder's name field, and a tap on the
 * row layout calls onElmtClicked. Unbind clears only name.
 */
package com.galroren.ui.FAQ;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class FaqRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends FaqRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_view_faq_question, "field 'name'");
    target.name = finder.castView(view, R.id.text_view_faq_question, "field 'name'");
    view = finder.findRequiredView(source, R.id.faq_row_layout, "method 'onElmtClicked'");
    // The debouncing listener ignores clicks until it enables itself again, so a quick double tap
    // gives a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onElmtClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.name = null;
  }
}
