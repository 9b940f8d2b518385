/*
 * Binds SetupCoachActivity's views and clicks. The bind method looks up the three coach selection
 * markers and the start button by id and stores them in the activity's fields. It also attaches
 * debounced click listeners that call the activity's handlers for the start button and for each of
 * the three coach layouts. The unbind method clears only the four stored fields.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SetupCoachActivity$$ViewBinder<T extends SetupCoachActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field so the failure message says which binding broke.
    view = finder.findRequiredView(source, R.id.image_view_coach_relaxed_selected, "field 'imageViewCoachRelaxedSelected'");
    target.imageViewCoachRelaxedSelected = finder.castView(view, R.id.image_view_coach_relaxed_selected, "field 'imageViewCoachRelaxedSelected'");
    view = finder.findRequiredView(source, R.id.image_view_coach_medical_selected, "field 'imageViewCoachMedicalSelected'");
    target.imageViewCoachMedicalSelected = finder.castView(view, R.id.image_view_coach_medical_selected, "field 'imageViewCoachMedicalSelected'");
    view = finder.findRequiredView(source, R.id.image_view_coach_tough_selected, "field 'imageViewCoachToughSelected'");
    target.imageViewCoachToughSelected = finder.castView(view, R.id.image_view_coach_tough_selected, "field 'imageViewCoachToughSelected'");
    // The start button needs one lookup for two jobs: it is stored as buttonStart and also gets
    // the onStartClicked listener. That is why its description names both the field and the
    // method.
    view = finder.findRequiredView(source, R.id.setup_button_next, "field 'buttonStart' and method 'onStartClicked'");
    target.buttonStart = finder.castView(view, R.id.setup_button_next, "field 'buttonStart'");
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onStartClicked();
      }
    });
    // The three coach layouts are looked up only to attach listeners and are never stored, so
    // there is nothing to clear for them in unbind.
    view = finder.findRequiredView(source, R.id.linear_layout_coach_relaxed, "method 'onRelaxedSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRelaxedSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_layout_coach_medical, "method 'onMedicalSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onMedicalSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.linear_layout_coach_tough, "method 'onToughSelected'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onToughSelected();
      }
    });
  }
  /**
   * Only the field references are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.imageViewCoachRelaxedSelected = null;
    target.imageViewCoachMedicalSelected = null;
    target.imageViewCoachToughSelected = null;
    target.buttonStart = null;
  }
}
