/*
 * Connects a QuestionManyOnManyDialog to its layout. bind finds the coach image, the question
 * text, the propositions container and the ignore and send buttons by id, casts each one to its
 * field's type and stores it on the dialog. Both buttons are stored and also given debouncing
 * click listeners that call onIgnoreClicked and onSendClicked, so fast repeated taps are dropped.
 * A missing view fails with the quoted description. unbind nulls all five fields but leaves the
 * listeners on the views.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class QuestionManyOnManyDialog$$ViewBinder<T extends com.galroren.ui.utils.layout.dialog.QuestionManyOnManyDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_question_many_on_many_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_question_many_on_many_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_question_many_on_many_question, "field 'question'");
    target.question = finder.castView(view, R.id.dialog_question_many_on_many_question, "field 'question'");
    view = finder.findRequiredView(source, R.id.dialog_question_many_on_many_propositions, "field 'propositions'");
    target.propositions = finder.castView(view, R.id.dialog_question_many_on_many_propositions, "field 'propositions'");
    // One lookup serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.dialog_question_many_on_many_ignore, "field 'ignore' and method 'onIgnoreClicked'");
    target.ignore = finder.castView(view, R.id.dialog_question_many_on_many_ignore, "field 'ignore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIgnoreClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_question_many_on_many_send, "field 'send' and method 'onSendClicked'");
    target.send = finder.castView(view, R.id.dialog_question_many_on_many_send, "field 'send'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.coachHead = null;
    target.question = null;
    target.propositions = null;
    target.ignore = null;
    target.send = null;
  }
}
