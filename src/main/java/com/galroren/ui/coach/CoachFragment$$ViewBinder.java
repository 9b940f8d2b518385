/*
 * Connects CoachFragment's three annotated view fields to the views in its inflated layout, and
 * clears them again. bind looks each view up by id in source and casts it to the field's type;
 * unbind sets the same fields to null.
 */
package com.galroren.ui.coach;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galroren.R;

public class CoachFragment$$ViewBinder<T extends com.galroren.ui.coach.CoachFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails with an error that carries the quoted field description when the id is
   * absent, so all three ids must exist in the layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linear_layout_switch, "field 'linearLayoutSwitch'");
    target.linearLayoutSwitch = finder.castView(view, R.id.linear_layout_switch, "field 'linearLayoutSwitch'");
    view = finder.findRequiredView(source, R.id.image_view_coach, "field 'imageViewCoach'");
    target.imageViewCoach = finder.castView(view, R.id.image_view_coach, "field 'imageViewCoach'");
    view = finder.findRequiredView(source, R.id.text_view_coach, "field 'textViewCoach'");
    target.textViewCoach = finder.castView(view, R.id.text_view_coach, "field 'textViewCoach'");
  }

  @Override public void unbind(T target) {
    target.linearLayoutSwitch = null;
    target.imageViewCoach = null;
    target.textViewCoach = null;
  }
}
