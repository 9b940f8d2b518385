/*
 * Binds QuestionYesNoDialog's five view fields to its layout and routes taps on the ignore, no and
 * yes buttons to the matching dialog methods. bind resolves each id within source, casts the view
 * and assigns the field, and attaches a debounced click listener to each of the three buttons.
 * unbind clears the fields. The dialog binds right after setContentView, so all five ids must
 * exist in that layout.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class QuestionYesNoDialog$$ViewBinder<T extends QuestionYesNoDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails naming the quoted field if the id is missing, so each field is non-null
    // once bind completes.
    view = finder.findRequiredView(source, R.id.dialog_question_yes_no_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_question_yes_no_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_question_yes_no_question, "field 'question'");
    target.question = finder.castView(view, R.id.dialog_question_yes_no_question, "field 'question'");
    view = finder.findRequiredView(source, R.id.dialog_question_yes_no_ignore, "field 'ignore' and method 'onIgnoreClicked'");
    target.ignore = finder.castView(view, R.id.dialog_question_yes_no_ignore, "field 'ignore'");
    // Each button gets its own debounced listener, so a double tap records only one choice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onIgnoreClicked();
      }
    });
    // The no button calls onNoClicked, which answers with the second proposition.
    view = finder.findRequiredView(source, R.id.dialog_question_yes_no_no, "field 'no' and method 'onNoClicked'");
    target.no = finder.castView(view, R.id.dialog_question_yes_no_no, "field 'no'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onNoClicked();
      }
    });
    // The yes button calls onYesClicked, which answers with the first proposition.
    view = finder.findRequiredView(source, R.id.dialog_question_yes_no_yes, "field 'yes' and method 'onYesClicked'");
    target.yes = finder.castView(view, R.id.dialog_question_yes_no_yes, "field 'yes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onYesClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the button listeners are left in place.
   */
  @Override public void unbind(T target) {
    target.coachHead = null;
    target.question = null;
    target.ignore = null;
    target.no = null;
    target.yes = null;
  }
}
