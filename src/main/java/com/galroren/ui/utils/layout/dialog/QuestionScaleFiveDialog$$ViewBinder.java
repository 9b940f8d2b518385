/*
 * Binds QuestionScaleFiveDialog's view fields to the views of its content layout and routes taps
 * on the ignore and send buttons to the dialog's handlers. bind looks up each view by resource id
 * inside source, casts it to the field's type and assigns it to the target. unbind clears the same
 * six fields. The dialog calls ButterKnife.bind(this) right after setContentView, so every id used
 * here must exist in that layout by then.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class QuestionScaleFiveDialog$$ViewBinder<T extends QuestionScaleFiveDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the quoted field instead of returning null, so
    // after bind returns every field below is non-null.
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_question_scale_five_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_question, "field 'question'");
    target.question = finder.castView(view, R.id.dialog_question_scale_five_question, "field 'question'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_selection, "field 'selection'");
    target.selection = finder.castView(view, R.id.dialog_question_scale_five_selection, "field 'selection'");
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_propositions, "field 'scale'");
    target.scale = finder.castView(view, R.id.dialog_question_scale_five_propositions, "field 'scale'");
    // The ignore view is looked up once and used twice, once for the field and once for the
    // listener.
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_ignore, "field 'ignore' and method 'onIgnoreClicked'");
    target.ignore = finder.castView(view, R.id.dialog_question_scale_five_ignore, "field 'ignore'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap does not mark the question ignored twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onIgnoreClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_question_scale_five_send, "field 'send' and method 'onSendClicked'");
    target.send = finder.castView(view, R.id.dialog_question_scale_five_send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSendClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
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
