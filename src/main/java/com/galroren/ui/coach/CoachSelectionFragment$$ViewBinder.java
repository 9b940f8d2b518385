/*
 * Wires CoachSelectionFragment to its layout. Three selection-indicator image fields are looked up
 * and cast. Five clickable views (three coach rows, OK and Cancel) get listeners that call the
 * matching method on the target. unbind nulls only the three fields; the click listeners stay on
 * the views.
 */
package com.galroren.ui.coach;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class CoachSelectionFragment$$ViewBinder<T extends com.galroren.ui.coach.CoachSelectionFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * target is final so the anonymous listeners can capture it and call its package-private
   * handlers, which this class can reach because it is in the same package.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view_coach_relaxed_selected, "field 'mImageViewCoachRelaxedSelected'");
    target.mImageViewCoachRelaxedSelected = finder.castView(view, R.id.image_view_coach_relaxed_selected, "field 'mImageViewCoachRelaxedSelected'");
    view = finder.findRequiredView(source, R.id.image_view_coach_medical_selected, "field 'mImageViewCoachMedicalSelected'");
    target.mImageViewCoachMedicalSelected = finder.castView(view, R.id.image_view_coach_medical_selected, "field 'mImageViewCoachMedicalSelected'");
    view = finder.findRequiredView(source, R.id.image_view_coach_tough_selected, "field 'mImageViewCoachToughSelected'");
    target.mImageViewCoachToughSelected = finder.castView(view, R.id.image_view_coach_tough_selected, "field 'mImageViewCoachToughSelected'");
    view = finder.findRequiredView(source, R.id.linear_layout_coach_relaxed, "method 'onCoachRelaxedSelected'");
    // DebouncingOnClickListener ignores further debounced clicks until it re-enables itself on the
    // main thread, then calls doClick, so a quick double tap on a row runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoachRelaxedSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_layout_coach_medical, "method 'onCoachMedicalSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoachMedicalSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_layout_coach_tough, "method 'onCoachToughSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoachToughSelected();
      }
    });
    // OK is debounced like the rows; each call of onOkClick starts a new profile update task.
    view = finder.findRequiredView(source, R.id.button_ok, "method 'onOkClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.button_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  /**
   * Views that are found only to attach listeners have no field, so there is nothing else to
   * clear.
   */
  @Override public void unbind(T target) {
    target.mImageViewCoachRelaxedSelected = null;
    target.mImageViewCoachMedicalSelected = null;
    target.mImageViewCoachToughSelected = null;
  }
}
