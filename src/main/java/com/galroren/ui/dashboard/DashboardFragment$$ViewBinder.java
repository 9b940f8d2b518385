/*
 * Wires a DashboardFragment's views and click handlers to its layout using ButterKnife's
 * ViewBinder contract. bind looks up each required id in the source through the Finder and stores
 * the view in the matching target field, casting it with castView when the field is narrower than
 * View. It also attaches debouncing click listeners to three views, each forwarding to a method on
 * the target. unbind nulls the same fields, so the target can only use them between a bind and the
 * next unbind.
 */
package com.galroren.ui.dashboard;

import android.view.View;

import com.galroren.R;

/**
 * The type bound T extends DashboardFragment, which gives bind and unbind direct access to the
 * package-visible fields and click methods.
 */
public class DashboardFragment$$ViewBinder<T extends com.galroren.ui.dashboard.DashboardFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used for every id, so a layout missing any of them fails during bind
    // rather than leaving a null field; the quoted text names the field for that failure report.
    view = finder.findRequiredView(source, R.id.dashboard_target, "field 'targetView'");
    // Plain View fields take the found view as is; only the typed fields below go through
    // castView.
    target.targetView = view;
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tipView'");
    target.tipView = view;
    view = finder.findRequiredView(source, R.id.text_view_chart_unit, "field 'unitView'");
    // castView converts the found view to the declared field type, such as TextView here, and
    // reports against the same id and description if the view has another type.
    target.unitView = finder.castView(view, R.id.text_view_chart_unit, "field 'unitView'");
    view = finder.findRequiredView(source, R.id.label_nbr_target, "field 'textViewLabelNbTarget'");
    target.textViewLabelNbTarget = finder.castView(view, R.id.label_nbr_target, "field 'textViewLabelNbTarget'");
    view = finder.findRequiredView(source, R.id.label_nbr_watchers, "field 'textViewLabelNbWatcher'");
    target.textViewLabelNbWatcher = finder.castView(view, R.id.label_nbr_watchers, "field 'textViewLabelNbWatcher'");
    view = finder.findRequiredView(source, R.id.line_chart, "field 'dashboardChart'");
    target.dashboardChart = finder.castView(view, R.id.line_chart, "field 'dashboardChart'");
    view = finder.findRequiredView(source, R.id.marker, "field 'chartMarker'");
    target.chartMarker = finder.castView(view, R.id.marker, "field 'chartMarker'");
    view = finder.findRequiredView(source, R.id.text_view_add_cigarette_value, "field 'textViewAddCigaretteValue'");
    target.textViewAddCigaretteValue = finder.castView(view, R.id.text_view_add_cigarette_value, "field 'textViewAddCigaretteValue'");
    view = finder.findRequiredView(source, R.id.relative_layout_add_cigarette, "field 'relativeLayoutAddCigarette'");
    target.relativeLayoutAddCigarette = finder.castView(view, R.id.relative_layout_add_cigarette, "field 'relativeLayoutAddCigarette'");
    view = finder.findRequiredView(source, R.id.challenge_ongoing, "field 'relativeChallengeOnGoing'");
    target.relativeChallengeOnGoing = finder.castView(view, R.id.challenge_ongoing, "field 'relativeChallengeOnGoing'");
    view = finder.findRequiredView(source, R.id.challenge_success, "field 'relativeChallengeSuccess'");
    target.relativeChallengeSuccess = finder.castView(view, R.id.challenge_success, "field 'relativeChallengeSuccess'");
    view = finder.findRequiredView(source, R.id.challenge_fail, "field 'relativeChallengeFail'");
    target.relativeChallengeFail = finder.castView(view, R.id.challenge_fail, "field 'relativeChallengeFail'");
    view = finder.findRequiredView(source, R.id.pending_messages_display, "field 'pendingMessages'");
    target.pendingMessages = view;
    view = finder.findRequiredView(source, R.id.dashboard_goal_icon, "field 'imageViewChallengeIcon'");
    target.imageViewChallengeIcon = finder.castView(view, R.id.dashboard_goal_icon, "field 'imageViewChallengeIcon'");
    view = finder.findRequiredView(source, R.id.dashboard_goal_name, "field 'textViewChallengeTitle'");
    target.textViewChallengeTitle = finder.castView(view, R.id.dashboard_goal_name, "field 'textViewChallengeTitle'");
    view = finder.findRequiredView(source, R.id.dashboard_challenge_points, "field 'textViewChallengePoints'");
    target.textViewChallengePoints = finder.castView(view, R.id.dashboard_challenge_points, "field 'textViewChallengePoints'");
    view = finder.findRequiredView(source, R.id.text_view_total_points, "field 'textViewTotalPoints'");
    target.textViewTotalPoints = finder.castView(view, R.id.text_view_total_points, "field 'textViewTotalPoints'");
    view = finder.findRequiredView(source, R.id.consumption_seek_arc_container, "field 'consumptionSeekArcContainer'");
    target.consumptionSeekArcContainer = view;
    // The description names both the field and the click method, because this single view is
    // stored in a field and also gets a click listener.
    view = finder.findRequiredView(source, R.id.consumption_seek_arc, "field 'consumptionSeekArc' and method 'onCircleArcClick'");
    target.consumptionSeekArc = finder.castView(view, R.id.consumption_seek_arc, "field 'consumptionSeekArc'");
    ((android.view.View)view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick, so a
        // double tap on the arc does not toggle the display mode twice.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCircleArcClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_dashboard_main_container, "field 'mainContainer'");
    target.mainContainer = view;
    view = finder.findRequiredView(source, R.id.coach_head_container, "field 'coachHeadContainer'");
    target.coachHeadContainer = view;
    view = finder.findRequiredView(source, R.id.image_view_coach, "field 'coachHeadView'");
    target.coachHeadView = finder.castView(view, R.id.image_view_coach, "field 'coachHeadView'");
    // dashboard_tracking is bound only for its click method, so no field receives it and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.dashboard_tracking, "method 'onAddCigaretteClick'");
    ((android.view.View)view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAddCigaretteClick();
        }
      });
    // The watchers area is likewise bound only for onWatchersClick and never stored on the target.
    view = finder.findRequiredView(source, R.id.dashboard_watchers, "method 'onWatchersClick'");
    ((android.view.View)view).setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onWatchersClick();
        }
      });
  }

  /**
   * unbind clears only the fields; the click listeners set in bind stay on their views, which are
   * dropped along with the fragment's view.
   */
  @Override public void unbind(T target) {
    target.targetView = null;
    target.tipView = null;
    target.unitView = null;
    target.textViewLabelNbTarget = null;
    target.textViewLabelNbWatcher = null;
    target.dashboardChart = null;
    target.chartMarker = null;
    target.textViewAddCigaretteValue = null;
    target.relativeLayoutAddCigarette = null;
    target.relativeChallengeOnGoing = null;
    target.relativeChallengeSuccess = null;
    target.relativeChallengeFail = null;
    target.pendingMessages = null;
    target.imageViewChallengeIcon = null;
    target.textViewChallengeTitle = null;
    target.textViewChallengePoints = null;
    target.textViewTotalPoints = null;
    target.consumptionSeekArcContainer = null;
    target.consumptionSeekArc = null;
    target.mainContainer = null;
    target.coachHeadContainer = null;
    target.coachHeadView = null;
  }
}
