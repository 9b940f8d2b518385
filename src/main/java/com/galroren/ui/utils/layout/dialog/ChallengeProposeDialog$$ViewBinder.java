/*
 * Binds ChallengeProposeDialog's view fields to views in its layout and attaches debounced click
 * handlers that call the dialog's refuse and accept methods; unbind clears the field references.
 */
package com.galroren.ui.utils.layout.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class ChallengeProposeDialog$$ViewBinder<T extends ChallengeProposeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description if the id is missing from the source;
    // castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.dialog_action_challenge_image, "field 'coachHead'");
    target.coachHead = finder.castView(view, R.id.dialog_action_challenge_image, "field 'coachHead'");
    view = finder.findRequiredView(source, R.id.dialog_action_challenge_message, "field 'challenge'");
    target.challenge = finder.castView(view, R.id.dialog_action_challenge_message, "field 'challenge'");
    view = finder.findRequiredView(source, R.id.dialog_action_challenge_challenge_title, "field 'title'");
    target.title = finder.castView(view, R.id.dialog_action_challenge_challenge_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.dialog_action_challenge_challenge_description, "field 'description'");
    target.description = finder.castView(view, R.id.dialog_action_challenge_challenge_description, "field 'description'");
    // The refuse view is both stored in a field and given a click handler, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.dialog_action_challenge_refuse, "field 'refuse' and method 'onRefuseClicked'");
    target.refuse = finder.castView(view, R.id.dialog_action_challenge_refuse, "field 'refuse'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a double tap does not refuse or accept twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRefuseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_action_challenge_accept, "field 'accept' and method 'onAcceptClicked'");
    target.accept = finder.castView(view, R.id.dialog_action_challenge_accept, "field 'accept'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAcceptClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.coachHead = null;
    target.challenge = null;
    target.title = null;
    target.description = null;
    target.refuse = null;
    target.accept = null;
  }
}
