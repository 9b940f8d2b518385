/*
 * Looks up the FAQ details fragment's question and answer text views in a root view and stores
 * them in the fragment's fields. Unbind sets both fields back to null so the fragment keeps no
 * views after its view is gone.
 */
package com.galroren.ui.FAQ;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galroren.R;

public class FaqDetailsFragment$$ViewBinder<T extends FaqDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.fragment_faq_details_question, "field 'mTextViewQuestion'");
    target.mTextViewQuestion = finder.castView(view, R.id.fragment_faq_details_question, "field 'mTextViewQuestion'");
    view = finder.findRequiredView(source, R.id.fragment_faq_details_answer, "field 'mTextViewAnswer'");
    target.mTextViewAnswer = finder.castView(view, R.id.fragment_faq_details_answer, "field 'mTextViewAnswer'");
  }

  @Override public void unbind(T target) {
    target.mTextViewQuestion = null;
    target.mTextViewAnswer = null;
  }
}
