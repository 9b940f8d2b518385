/*
 * Binds QuestionScaleTenDialog's view fields to the views of its content layout and routes taps on
 * the ignore and send buttons to the dialog's handlers. bind resolves each id within source, casts
 * the view to the field's type and stores it on the target. unbind sets all six fields back to
 * null. Because the dialog binds right after setContentView, each id below must be present in that
 * inflated layout.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class QuestionScaleTenDialog$$ViewBinder<T extends QuestionScaleTenDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field description instead of yielding null, so the
    // dialog's constructor can use these fields without null checks.
    view = finder.findRequiredView(source, R.id.dialog_question_scale_ten_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_question_scale_ten_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_ten_question, "field 'question'");
    target.question = finder.castView(view, R.id.dialog_question_scale_ten_question, "field 'question'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_selection, "field 'selection'");
    target.selection = finder.castView(view, R.id.dialog_question_scale_five_selection, "field 'selection'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_ten_propositions, "field 'scale'");
    target.scale = finder.castView(view, R.id.dialog_question_scale_ten_propositions, "field 'scale'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_ten_ignore, "field 'ignore' and method 'onIgnoreClicked'");
    target.ignore = finder.castView(view, R.id.dialog_question_scale_ten_ignore, "field 'ignore'");
    // Debounced so that repeated rapid taps do not run the ignore handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onIgnoreClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_question_scale_ten_send, "field 'send' and method 'onSendClicked'");
    target.send = finder.castView(view, R.id.dialog_question_scale_ten_send, "field 'send'");
    // Tapping send runs onSendClicked, which records the answer and dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSendClicked();
      }
    });
  }

  /**
   * The listeners set in bind remain on the views; only the dialog's references to them are
   * dropped here.
   */
  @Override public void unbind(T target) {
    target.coachHead = null;
    target.question = null;
    target.selection = null;
    target.scale = null;
    target.ignore = null;
    target.send = null;
  }
}
