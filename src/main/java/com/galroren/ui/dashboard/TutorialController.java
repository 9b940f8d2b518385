/*
 * Runs a guided dashboard tutorial as a chain of states held by a StateManager, starting and
 * ending in a hidden state. The fragment forwards UI events (cigarette added, consumption edited,
 * target set, challenge swiped, chart mode changed, coach head tapped) to the public methods,
 * which pass them to the current state, and each step reacts to one event by moving to the next:
 * track cigarettes, adjust consumption, set target, find challenge, then tap cigarettes, puff and
 * nicotine, then coach head. Each step sets overlay modes on dashboard containers and places a
 * title and message box, with the coach head anchored above it. Tapping the coach head runs a
 * background task that marks the tutorial as shown, using the start time saved when the hidden
 * state was left, and its result fills a completion popup whose OK button returns to hidden.
 * start() begins the walk and stop() returns to hidden from any step.
 */
package com.galroren.ui.dashboard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.DashboardService;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.enums.CoachType;
import com.galroren.core.sync.online.OnlineTutorialChallenge;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.core.utils.statefull.IState;
import com.galroren.core.utils.statefull.StateManager;
import com.galroren.ui.MainActivity;
import com.galroren.utils.Formatter;
import com.galroren.utils.ImageUtils;

import java.util.Date;

/**
 * Every event reaches only the current state, so one event can mean different steps: for example,
 * onChartModeChanged advances tap cigarettes to puff, puff to nicotine and nicotine to coach head,
 * and is ignored everywhere else.
 */
public class TutorialController {
    /*
        CLASS - Hidden state (always start from there)
    */
    private final NopState mHiddenState = new NopState() {
        // Coach head layout params saved when the tutorial leaves the hidden state, because every
        // step's showTitleMessage replaces them with new anchoring. Null means nothing is saved,
        // which is the case for the state set in the constructor.
        private RelativeLayout.LayoutParams mCoachHeadLayoutParams = null;

        /*
            ITEM - State impl
        */
        @Override
        public boolean isShowing() {
            // This is the only state that returns false; BaseTutorialState and every subclass
            // return true, so the controller's isShowing is false only while hidden.
            return false;
        }

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            //enable line chart touch
            ((DashboardChart) mFragment.getView().findViewById(R.id.line_chart)).setTouchEnabled(true);
            //restore coach head layout params if any
            if (null != mCoachHeadLayoutParams) {
                // Clearing after restoring means a later entry with no exit in between does not
                // reapply an old object.
                mFragment.getView().findViewById(R.id.coach_head_container).setLayoutParams(mCoachHeadLayoutParams);
                mCoachHeadLayoutParams = null;
            }
        }

        @Override
        public void onTransitionOut() {
            super.onTransitionOut();
            // Leaving the hidden state marks the tutorial start; the coach head step later sends
            // this time to ProfileUpdater.markTutorialAsShown.
            mStartedAt = new Date();
            // The saved object stays as it was, because showTitleMessage installs a newly built
            // LayoutParams instead of editing the current one.
            mCoachHeadLayoutParams = (RelativeLayout.LayoutParams)
                    mFragment.getView().findViewById(R.id.coach_head_container).getLayoutParams();
            //disable line chart touch
            ((DashboardChart) mFragment.getView().findViewById(R.id.line_chart)).setTouchEnabled(false);
            //hide marker
            mFragment.getView().findViewById(R.id.marker).setVisibility(View.GONE);
        }
    };

    /*
            ITEM - State impl
         */
    private final BaseTutorialState mTrackYourCigarettesState = new BaseTutorialState(
            new int[]{R.id.dashboard_tracking_container},
            new int[]{R.id.left_chart_container,
                      R.id.consumption_seek_arc_container,
                      R.id.bottom_chart_container,
                      R.id.dashboard_target_container,
                      R.id.dashboard_watchers_container,
                      R.id.layout_dashboard_points_container,
                      R.id.tip_layout_container}) {

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            // super.onTransitionIn applies the overlay modes before the box is placed.
            showTitleMessage();
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_1_title,
                    R.string.popup_tutorial_1_message);

            //move to bottom left corner
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            // The rules go onto params that showTitleMessage has just cleared of all six
            // positional rules, so only these two apply.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Anchors the box above the tracking container, the only id in this state's behind
            // list, which gets Mode.BEHIND while the others get Mode.ABOVE.
            lp.addRule(RelativeLayout.ABOVE, R.id.dashboard_tracking_container);
            titleMessageContainer.setLayoutParams(lp);
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onAddCigarette() {
            // Adding a cigarette is the only event this step handles; all others fall through to
            // NopState and are ignored.
            mStateManager.transitionTo(mAdjustYourConsumptionState);
        }
    };

    /*
            ITEM - State impl
         */
    private final BaseTutorialState mAdjustYourConsumptionState = new BaseTutorialState(
            new int[] {},
            new int[]{R.id.left_chart_container,
                    R.id.consumption_seek_arc_container,
                    R.id.bottom_chart_container,
                    R.id.dashboard_target_container,
                    R.id.dashboard_watchers_container,
                    R.id.layout_dashboard_points_container,
                    R.id.tip_layout_container,
                    R.id.dashboard_tracking_container}){

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
            // The chart is refreshed before the simulated edit so the marker has current dashboard
            // data to point at.
            showChartMarker();
        }

        @Override
        public void onTransitionOut() {
            super.onTransitionOut();
            // The marker is hidden on exit, and the hidden state also hides it when the tutorial
            // starts.
            hideChartMarker();
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onConsumptionEdited() {
            // Any consumption edit advances the step, whether it is a real edit or not.
            mStateManager.transitionTo(mSetYourTargetState);
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_2_title,
                    R.string.popup_tutorial_2_message);

            //move to bottom left corner
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Unlike the first step, the box goes to the bottom edge of the parent, because the
            // tracking container is in the above list here.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            titleMessageContainer.setLayoutParams(lp);
        }

        private void showChartMarker() {
            //refresh dashboard to prepare chart data
            mFragment.showDashboard(DashboardService.getDashboard());

            //simulate consumption arc edit
            DashboardChart chart = (DashboardChart) mFragment.getView().findViewById(R.id.line_chart);
            // Drives the chart as if the last consumption date had been edited, so the user sees
            // the result of the action the step asks for.
            chart.simulateLastConsumptionDateEdit();
        }

        private void hideChartMarker() {
            mFragment.getView().findViewById(R.id.marker).setVisibility(View.GONE);
        }
    };

    /*
            ITEM - State impl
         */
    private final BaseTutorialState mSetYourTargetState = new BaseTutorialState(
            new int[] {R.id.dashboard_target_container},
            new int[]{R.id.left_chart_container,
                      R.id.consumption_seek_arc_container,
                      R.id.bottom_chart_container,
                      R.id.dashboard_watchers_container,
                      R.id.layout_dashboard_points_container,
                      R.id.tip_layout_container,
                      R.id.dashboard_tracking_container}) {

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onTargetSet() {
            // Setting a target, with the target container as the only one in the behind list,
            // moves on to the challenge step.
            mStateManager.transitionTo(mFindYourChallengeState);
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_3_title,
                    R.string.popup_tutorial_3_message);

            //move to left bottom
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, R.id.dashboard_tracking_container);
            titleMessageContainer.setLayoutParams(lp);
        }
    };

    /*
            ITEM - State impl
         */
    private final BaseTutorialState mFindYourChallengeState = new BaseTutorialState(
            new int[] {R.id.tip_layout_container},
            new int[]{R.id.left_chart_container,
                      R.id.consumption_seek_arc_container,
                      R.id.bottom_chart_container,
                      R.id.dashboard_target_container,
                      R.id.dashboard_watchers_container,
                      R.id.layout_dashboard_points_container,
                      R.id.dashboard_tracking_container}) {

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onChallengeSwiped() {
            mStateManager.transitionTo(mTapCigarettesState);
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_4_title,
                    R.string.popup_tutorial_4_message);

            //move to left bottom
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // The box sits above the tip container, which is the only container in this step's
            // behind list.
            lp.addRule(RelativeLayout.ABOVE, R.id.tip_layout_container);
            titleMessageContainer.setLayoutParams(lp);
        }
    };

    /*
            ITEM - State impl
         */
    private final BaseTutorialState mTapCigarettesState = new BaseTutorialState(
            new int[] {R.id.consumption_seek_arc_container},
            new int[]{R.id.left_chart_container,
                      R.id.bottom_chart_container,
                      R.id.dashboard_target_container,
                      R.id.dashboard_watchers_container,
                      R.id.layout_dashboard_points_container,
                      R.id.tip_layout_container,
                      R.id.dashboard_tracking_container}) {

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onChartModeChanged() {
            // The next three steps all keep the seek arc container in the behind list and react to
            // onChartModeChanged, so each mode change moves one step along.
            mStateManager.transitionTo(mTapPuffState);
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_5_title,
                    R.string.popup_tutorial_5_message);

            //move to left top
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // Placed below the seek arc placeholder rather than the container, so the box does not
            // cover the highlighted arc.
            lp.addRule(RelativeLayout.BELOW, R.id.consumption_seek_arc_placeholder);
            titleMessageContainer.setLayoutParams(lp);
        }
    };

    /*
        ITEM - State impl
     */
    private final BaseTutorialState mTapPuffState = new BaseTutorialState(
            new int[] {R.id.consumption_seek_arc_container},
            new int[]{R.id.left_chart_container,
                    R.id.bottom_chart_container,
                    R.id.dashboard_target_container,
                    R.id.dashboard_watchers_container,
                    R.id.layout_dashboard_points_container,
                    R.id.tip_layout_container,
                    R.id.dashboard_tracking_container}) {

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onChartModeChanged() {
            // The same event as the previous step, so the second chart mode change lands here.
            mStateManager.transitionTo(mTapNicotineState);
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_6_title,
                    R.string.popup_tutorial_6_message);

            //move to left top
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.BELOW, R.id.consumption_seek_arc_placeholder);
            titleMessageContainer.setLayoutParams(lp);
        }
    };

    /*
            ITEM - State impl
         */
    private final BaseTutorialState mTapNicotineState = new BaseTutorialState(
            new int[] {R.id.consumption_seek_arc_container},
            new int[]{R.id.left_chart_container,
                    R.id.bottom_chart_container,
                    R.id.dashboard_target_container,
                    R.id.dashboard_watchers_container,
                    R.id.layout_dashboard_points_container,
                    R.id.tip_layout_container,
                    R.id.dashboard_tracking_container}) {

        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onChartModeChanged() {
            // The third chart mode change ends the chart steps and moves to the coach head step.
            mStateManager.transitionTo(mCoachHeadState);
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_7_title,
                    R.string.popup_tutorial_7_message);

            //move to left top
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.BELOW, R.id.consumption_seek_arc_placeholder);
            titleMessageContainer.setLayoutParams(lp);
        }
    };

    /*
        ITEM - State impl
     */
    private final BaseTutorialState mCoachHeadState = new BaseTutorialState(
            new int[] {},
            new int[]{R.id.left_chart_container,
                    R.id.consumption_seek_arc_container,
                    R.id.bottom_chart_container,
                    R.id.dashboard_target_container,
                    R.id.dashboard_watchers_container,
                    R.id.layout_dashboard_points_container,
                    R.id.tip_layout_container,
                    R.id.dashboard_tracking_container}){

        /*
            ITEM - Member vars
        */
        private MarkTutorialAsShownAsyncTask mAsyncTask = null;

        // This step has no behind ids, so every container gets Mode.ABOVE and the coach head tap
        // is the only event handled.
        @Override
        public void onTransitionIn() {
            super.onTransitionIn();
            showTitleMessage();
        }

        @Override
        public void onTransitionOut() {
            super.onTransitionOut();
            // A task still running when the step is left, for example through stop(), is cancelled
            // and the field is cleared so a later tap can start a new one.
            if (null != mAsyncTask) {
                mAsyncTask.cancel(true);
                mAsyncTask = null;
            }
        }

        @Override
        public void onCoachHeadClick() {
            // Repeated taps while a task is running are ignored, so at most one request is made at
            // a time.
            if (null == mAsyncTask) {
                mAsyncTask = new MarkTutorialAsShownAsyncTask();
                mAsyncTask.execute();
            }
        }

        private void showTitleMessage() {
            //show title message
            View titleMessageContainer = showTitleMessage(
                    R.string.popup_tutorial_8_title,
                    R.string.popup_tutorial_8_message);

            //move to left top
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleMessageContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.BELOW, R.id.consumption_seek_arc_placeholder);
            titleMessageContainer.setLayoutParams(lp);
        }

        /*
            CLASS - Async task
        */
        final class MarkTutorialAsShownAsyncTask extends ProgressAsyncTask<Void, Void, OnlineTutorialChallenge> {
            public MarkTutorialAsShownAsyncTask() {
                super(mFragment.getActivity());
            }

            /*
                ITEM - Async task impl
            */
            @Override
            protected OnlineTutorialChallenge safelyDoInBackground(Void... params) throws Exception {
                // Reads the shared mStartedAt that the hidden state set on exit; the returned
                // challenge is what the completion popup shows.
                return ProfileUpdater.markTutorialAsShown(mStartedAt);
            }

            @Override
            protected void onFailure(Exception exception) {
                super.onFailure(exception);
                // Clearing the field lets the next coach head tap retry.
                mAsyncTask = null;
            }

            @Override
            protected void onSuccess(OnlineTutorialChallenge result) {
                // The field is cleared before the transition, so this state's onTransitionOut
                // finds null and does not cancel the task that has just finished.
                mAsyncTask = null;
                //show challenge completed popup
                mStateManager.transitionTo(new TutorialCompletedState(result));
            }
        }
    };

    /**
     * Holds two lists of container ids: on entry each behind id gets Mode.BEHIND and each above id
     * gets Mode.ABOVE, and on exit both lists go back to Mode.NONE. Every listed view must be a
     * TutorialOverlayView, or the cast in setViewsVisibility throws ClassCastException.
     */
    private class BaseTutorialState extends NopState {
        private final int[] mBehindViewResIds;
        private final int[] mAboveViewResIds;

        protected BaseTutorialState(int[] behindViewResIds, int[] aboveViewResIds) {
            super();
            mBehindViewResIds = behindViewResIds;
            mAboveViewResIds = aboveViewResIds;
        }

        @Override
        public void onTransitionIn() {
            // Subclasses call this first and then place their title box, so the overlays are set
            // before the box is shown.
            setViewsVisibility(true);
        }

        @Override
        public void onTransitionOut() {
            // The coach head params are left as the last step set them; they are restored only
            // when the hidden state is entered.
            hideTitleMessage();
            setViewsVisibility(false);
        }

        @Override
        public boolean isShowing() {
            return true;
        }

        /**
         * An explicit no-op, the same as NopState; only the coach head step overrides it.
         */
        @Override
        public void onCoachHeadClick() {
            //nop
        }

        /*
            ITEM - Overridable utilities
        */
        protected void hideTitleMessage() {
            mFragment.getView().findViewById(R.id.tutorial_title_message_container).setVisibility(View.GONE);
        }

        /**
         * Anchors the coach head above the title box and aligns it with the box's left edge, sets
         * both texts, shows the box and strips its positional rules before returning it. The
         * caller must add its own rules and call setLayoutParams. For example, after the first
         * step adds ABOVE tracking, the second step's ALIGN_PARENT_BOTTOM would otherwise be
         * combined with that leftover ABOVE rule.
         */
        protected View showTitleMessage(@NonNull int titleResId, @NonNull int messageResId) {
            View fragmentView = mFragment.getView();
            //Coach Head - position view in order to not be occluded by tutorial text view
            View coachHeadView = fragmentView.findViewById(R.id.coach_head_container);
            // A new object on every call, so the params saved by the hidden state are never
            // changed.
            RelativeLayout.LayoutParams coachHeadLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            coachHeadLayoutParams.addRule(RelativeLayout.ABOVE, R.id.tutorial_title_message_container);
            coachHeadLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tutorial_title_message_container);
            coachHeadView.setLayoutParams(coachHeadLayoutParams);

            //Title / Message container
            ((TextView) fragmentView.findViewById(R.id.tutorial_title)).setText(titleResId);
            ((TextView) fragmentView.findViewById(R.id.tutorial_message)).setText(messageResId);
            View titleMessageContainer = fragmentView.findViewById(R.id.tutorial_title_message_container);
            //show
            titleMessageContainer.setVisibility(View.VISIBLE);

            //reset alignment
            RelativeLayout.LayoutParams titleMessageLayoutParams = (RelativeLayout.LayoutParams) titleMessageContainer.getLayoutParams();
            // In RelativeLayout, an anchor of 0 removes the verb, which clears every rule any step
            // adds.
            titleMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            titleMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            titleMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            titleMessageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            titleMessageLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            titleMessageLayoutParams.addRule(RelativeLayout.BELOW, 0);

            return titleMessageContainer;
        }

        /**
         * True applies BEHIND and ABOVE to the two lists, false resets both to NONE; an empty list
         * adds nothing.
         */
        private void setViewsVisibility(boolean isTransitioningIn) {
            View fragmentView = mFragment.getView();
            //behind
            TutorialOverlayView.Mode behindMode =
                    isTransitioningIn ? TutorialOverlayView.Mode.BEHIND : TutorialOverlayView.Mode.NONE;
            for (int viewResId : mBehindViewResIds) {
                ((TutorialOverlayView) fragmentView.findViewById(viewResId)).setMode(behindMode);
            }
            //above
            TutorialOverlayView.Mode aboveMode =
                    isTransitioningIn ? TutorialOverlayView.Mode.ABOVE : TutorialOverlayView.Mode.NONE;
            for (int viewResId : mAboveViewResIds) {
                ((TutorialOverlayView) fragmentView.findViewById(viewResId)).setMode(aboveMode);
            }
        }
    }

    /**
     * A tutorial state with no behind ids and all eight containers in the above list. It hides the
     * coach head and shows a subclass popup after a delay instead of a title box.
     */
    private abstract class BaseDialogPopupState extends BaseTutorialState {
        /*
            ITEM - Constants
        */
        public static final long POPUP_DELAY_MILLIS = 600;

        /*
            ITEM - Constructor
        */
        protected BaseDialogPopupState() {
            // The same eight ids as the coach head step, so the overlay stays the same when moving
            // into the popup.
            super(new int[] {},
                  new int[]{R.id.left_chart_container,
                            R.id.consumption_seek_arc_container,
                            R.id.bottom_chart_container,
                            R.id.dashboard_target_container,
                            R.id.dashboard_watchers_container,
                            R.id.layout_dashboard_points_container,
                            R.id.tip_layout_container,
                            R.id.dashboard_tracking_container});
        }

        /*
            ITEM - Member vars
        */
        private final Runnable mShowDialogRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper through mHandler, so the popup is built on the UI
                // thread.
                showPopup();
            }
        };

        /*
            ITEM - Overridable utilities
        */
        abstract protected void showPopup();

        abstract protected void hidePopup();

        /*
            ITEM - State impl
        */
        @Override
        public boolean isShowing() {
            return true;
        }

        @Override
        public void onTransitionIn() {
            // Does not call showTitleMessage, so no title box appears, and the box from the
            // previous step was hidden when that step was left.
            super.onTransitionIn();
            hideCoachHead();
            // Waits POPUP_DELAY_MILLIS, 600 ms, before showing the popup.
            mHandler.postDelayed(mShowDialogRunnable, POPUP_DELAY_MILLIS);
        }

        @Override
        public void onTransitionOut() {
            super.onTransitionOut();
            // The pending show is removed first so a popup not yet shown cannot appear after the
            // state is left; hidePopup then deals with one already shown and must handle the case
            // where none was created.
            mHandler.removeCallbacks(mShowDialogRunnable);
            hidePopup();
            // Undoes hideCoachHead so the coach head is visible again in the next state.
            showCoachHead();
        }

        /*
            ITEM - Coach head utilities
        */
        private void hideCoachHead() {
            mFragment.getView().findViewById(R.id.coach_head_container).setVisibility(View.GONE);
        }

        private void showCoachHead() {
            mFragment.getView().findViewById(R.id.coach_head_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new instance is built for each successful task with that task's result, so it is not one
     * of the fixed fields.
     */
    private class TutorialCompletedState extends BaseDialogPopupState {
        /*
            ITEM - Constructor
        */
        public TutorialCompletedState(@NonNull OnlineTutorialChallenge tutorialChallenge) {
            super();
            // Rejects a null result before it is stored, because showPopup reads its name and
            // points.
            Check.Argument.isNotNull(tutorialChallenge, "tutorialChallenge");

            mTutorialChallenge = tutorialChallenge;
            mDialog = null;
        }

        /*
            ITEM - Member vars
        */
        private final OnlineTutorialChallenge mTutorialChallenge;
        private Dialog mDialog;

        /*
            ITEM - State impl
        */
        @Override
        public boolean isShowing() {
            return true;
        }

        @Override
        protected void showPopup() {
            // The same coach value picks both the image and the random win message.
            CoachType coach = ProfileService.getUserProfile().getAccountInfo().getCoach();

            mDialog = new Dialog(mFragment.getActivity());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.popup_challenge_completed);
            // The dialog cannot be cancelled, so the OK button is the only way out of this state.
            mDialog.setCancelable(false);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            //coach
            ImageView imageViewCoach = (ImageView) mDialog.findViewById(R.id.image_view_coach);
            imageViewCoach.setImageResource(Formatter.formatCoachDrawableResId(coach));

            //message
            ((TextView) mDialog.findViewById(R.id.text_view_message_1)).setText(R.string.tutorial_completed_message);
            ((TextView) mDialog.findViewById(R.id.text_view_message_2)).setText(
                                                Formatter.formatRandomCoachWinAchievementMessage(mFragment.getActivity(), coach));

            //Achievement
            ((TextView) mDialog.findViewById(R.id.text_view_achievement)).setText(mTutorialChallenge.getDisplayName());
            ((TextView) mDialog.findViewById(R.id.text_view_achievement_points)).setText(Formatter.formatChallengePoints(mTutorialChallenge.getPoints()));
            // The icon always uses ChallengeType.TUTORIAL_DURATION, not a type read from the
            // returned challenge.
            ImageUtils.setChallengeIcon(ChallengeType.TUTORIAL_DURATION,
                    null,
                    true,
                    ((ImageView)mDialog.findViewById(R.id.image_view_achievement_logo)));

            // Button ok
            Button buttonOk = (Button)mDialog.findViewById(R.id.button_ok);
            buttonOk.setOnClickListener(
                    new View.OnClickListener() {
                        // Moving to hidden runs this state's exit, and hidePopup there dismisses
                        // this dialog and restores the toolbar.
                        @Override
                        public void onClick(View view) {
                            //dismiss dialog and hide tutorial
                            mStateManager.transitionTo(mHiddenState);
                        }
                    });

            mDialog.show();
        }

        @Override
        protected void hidePopup() {
            ((MainActivity) mFragment.getActivity()).restoreToolbarFromTutorial();
            //dismiss dialog
            if (null != mDialog && mDialog.isShowing()) {
                // Checked because the exit can happen before the delayed show ran, when mDialog is
                // still null.
                mDialog.dismiss();
            }
            // Cleared so a second exit does not dismiss it again.
            mDialog = null;
        }
    }

    /**
     * Default no-op for every hook and event, so each state overrides only what it reacts to and
     * any other event is ignored.
     */
    private abstract class NopState implements ITutorialState {
        /*
            ITEM - State impl
        */
        @Override
        public void onTransitionIn() {
            //nop
        }

        @Override
        public void onTransitionOut() {
            //nop
        }

        /*
            ITEM - State cases
        */
        @Override
        public void onAddCigarette() {
            //nop
        }

        @Override
        public void onConsumptionEdited() {
            //nop
        }

        @Override
        public void onTargetSet() {
            //nop
        }

        @Override
        public void onChallengeSwiped() {
            //nop
        }

        @Override
        public void onChartModeChanged() {
            //nop
        }

        @Override
        public void onCoachHeadClick() {
            //nop
        }
    }

    /*
        ITEM - Member vars
    */
    private final DashboardFragment mFragment;
    /**
     * Holds the current ITutorialState that every public event method delegates to.
     */
    private final StateManager<ITutorialState> mStateManager;
    /**
     * Bound to the main looper, so the delayed popup runs on the UI thread whichever thread built
     * the controller.
     */
    private final Handler mHandler;
    /**
     * Null until the hidden state is first left, and it is written again each time that happens.
     */
    private Date mStartedAt;

    public TutorialController(@NonNull DashboardFragment fragment) {
        Check.Argument.isNotNull(fragment, "fragment");
        mHandler = new Handler(Looper.getMainLooper());
        mFragment = fragment;
        mStateManager = new StateManager<ITutorialState>();
        mStartedAt = null;
        // Starts in the hidden state, where mCoachHeadLayoutParams is still null.
        mStateManager.setState(mHiddenState);
    }

    /**
     * Adapts the toolbar for the tutorial and goes to the first step; calling it again in the
     * middle of the tutorial moves from the current state back to the first step.
     */
    public void start() {
        Analytics.trackScreenTutorial();
        ((MainActivity)mFragment.getActivity()).adaptToolbarForTutorial();
        mStateManager.transitionTo(mTrackYourCigarettesState);
    }

    public boolean isShowing() {
        // True in every state except hidden.
        return mStateManager.getState().isShowing();
    }

    /*
        CLASS -State interface
    */
    private interface ITutorialState extends IState {
        /**
         * The six event methods below match the controller's public methods one for one.
         */
        boolean isShowing();

        void onAddCigarette();
        void onConsumptionEdited();
        void onTargetSet();
        void onChallengeSwiped();
        void onChartModeChanged();
        void onCoachHeadClick();
    }

    /*
        ITEM - State utilities
    */
    public void onAddCigarette() {
        // Forwarded unchanged; whether it advances depends only on the current state.
        mStateManager.getState().onAddCigarette();
    }

    public void onConsumptionEdited() {
        mStateManager.getState().onConsumptionEdited();
    }

    public void onTargetSet() {
        mStateManager.getState().onTargetSet();
    }

    public void onChallengeSwiped() {
        mStateManager.getState().onChallengeSwiped();
    }

    public void onChartModeChanged() {
        mStateManager.getState().onChartModeChanged();
    }

    public void onCoachHeadClick() {
        mStateManager.getState().onCoachHeadClick();
    }

    /**
     * Restores the toolbar and returns to hidden from any state, which runs the current state's
     * exit, for example cancelling a pending task or dismissing the popup.
     */
    public void stop() {
        ((MainActivity)mFragment.getActivity()).restoreToolbarFromTutorial();
        mStateManager.transitionTo(mHiddenState);
    }
}
