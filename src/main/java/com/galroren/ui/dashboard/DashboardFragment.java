/*
 * Renders the main dashboard screen: a loader delivers a Dashboard snapshot, and showDashboard
 * hands it to one setter per area (coach, points, watchers, target, challenge, chart, consumption
 * arc, pending messages, tutorial and coach messages). A single dialog field is shared by the
 * coach, question, challenge, tutorial, motivation and over-target popups, and the shared dismiss
 * listener calls showMessages again, so queued coach messages appear one after another. The
 * display selection cycles between cigarettes, puffs and nicotine and is pushed to the chart, the
 * seek arc and the unit label together. The coach head is a draggable view, placed once after the
 * first layout and snapped to a side after each drag. The loader and the TutorialController are
 * created in onResume and torn down in onPause, so code that may run outside that window checks
 * mTutorial for null.
 */
package com.galroren.ui.dashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.MessagesService;
import com.galroren.core.ProfileService;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.MessageType;
import com.galroren.core.enums.TargetType;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;
import com.galroren.core.offline.challenges.Challenge;
import com.galroren.core.offline.dashboard.Dashboard;
import com.galroren.core.offline.messages.IncomingUnreadMessages;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.updaters.ConsumptionUpdater;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.pushes.GalroRenNotification;
import com.galroren.ui.ICanHostRefreshIcon;
import com.galroren.ui.MainActivity;
import com.galroren.ui.PushNotificationHandlerFragment;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.ui.utils.animation.SwipeDismissTouchListener;
import com.galroren.ui.utils.layout.dialog.ActionEditCigDialog;
import com.galroren.ui.utils.layout.dialog.ChallengeDescriptionDialog;
import com.galroren.ui.utils.layout.dialog.ChallengeProposeDialog;
import com.galroren.ui.utils.layout.dialog.CoachMessageDialog;
import com.galroren.ui.utils.layout.dialog.CoachTipsDialog;
import com.galroren.ui.utils.layout.dialog.MotivationDialog;
import com.galroren.ui.utils.layout.dialog.OverTargetDialog;
import com.galroren.ui.utils.layout.dialog.QuestionManyOnManyDialog;
import com.galroren.ui.utils.layout.dialog.QuestionOneOnManyDialog;
import com.galroren.ui.utils.layout.dialog.QuestionScaleFiveDialog;
import com.galroren.ui.utils.layout.dialog.QuestionScaleTenDialog;
import com.galroren.ui.utils.layout.dialog.QuestionYesNoDialog;
import com.galroren.ui.utils.layout.dialog.TutorialAccessPropositionDialog;
import com.galroren.utils.Formatter;
import com.galroren.utils.ImageUtils;
import com.galroren.utils.ListenerFragmentHelper;
import com.galroren.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DashboardFragment extends PushNotificationHandlerFragment
        implements IRequireActionBar, ChartMarker.OnEditCigarettesMarkerListener, OnChartGestureListener, SetTargetDialogFragment.OnFragmentInteractionListener,
        ChallengeDescriptionDialog.OnChallengeDescriptionDialogListener, TutorialAccessPropositionDialog.OnTutorialAccessListener, ActionEditCigDialog.OnActionEditCigListener,
        OverTargetDialog.OnOverTargetDialogListener {

    /**
     * These codes form a cycle, 0 to 1 to 2 and back to 0, in toggleDisplaySelection, and are
     * passed unchanged to the chart and the seek arc.
     */
    public static final int DISPLAY_SELECTION_CIGARETTES = 0;
    public static final int DISPLAY_SELECTION_PUFFS = DISPLAY_SELECTION_CIGARETTES + 1;
    public static final int DISPLAY_SELECTION_NICOTINE = DISPLAY_SELECTION_PUFFS + 1;
    /**
     * Also used by toggleDisplaySelection to recover from any value outside the three known codes.
     */
    public static final int DISPLAY_SELECTION_DEFAULT = DISPLAY_SELECTION_CIGARETTES;

    /**
     * Holds the host activity as the listener between onAttach and onDetach; getListener relies on
     * it for navigation and for the refresh vote counting.
     */
    private final ListenerFragmentHelper<OnFragmentInteractionListener> mListenerFragmentHelper = new ListenerFragmentHelper<>();

    @Bind(R.id.dashboard_target) View targetView;
    @Bind(R.id.tip_layout) View tipView;

    @Bind(R.id.text_view_chart_unit) TextView unitView;
    @Bind(R.id.label_nbr_target) TextView textViewLabelNbTarget;
    @Bind(R.id.label_nbr_watchers) TextView textViewLabelNbWatcher;
    @Bind(R.id.line_chart) DashboardChart dashboardChart;
    @Bind(R.id.marker) ChartMarker chartMarker;
    @Bind (R.id.text_view_add_cigarette_value) TextView textViewAddCigaretteValue;
    @Bind (R.id.relative_layout_add_cigarette) RelativeLayout relativeLayoutAddCigarette;
    @Bind (R.id.challenge_ongoing) RelativeLayout relativeChallengeOnGoing;
    @Bind (R.id.challenge_success) RelativeLayout relativeChallengeSuccess;
    @Bind (R.id.challenge_fail) RelativeLayout relativeChallengeFail;
    @Bind (R.id.pending_messages_display) View pendingMessages;
    @Bind (R.id.dashboard_goal_icon) ImageView imageViewChallengeIcon;
    @Bind (R.id.dashboard_goal_name) TextView textViewChallengeTitle;
    @Bind (R.id.dashboard_challenge_points) TextView textViewChallengePoints;
    @Bind(R.id.text_view_total_points) TextView textViewTotalPoints;
    @Bind(R.id.consumption_seek_arc_container) View consumptionSeekArcContainer;
    @Bind(R.id.consumption_seek_arc) ConsumptionSeekArc consumptionSeekArc;
    @Bind (R.id.fragment_dashboard_main_container) View mainContainer;
    @Bind(R.id.coach_head_container) View coachHeadContainer;
    @Bind(R.id.image_view_coach) ImageView coachHeadView;

    /**
     * The one popup slot shared by all dialogs; showMessages, the tutorial proposal and
     * showMotivationIfNeeded check it before opening anything, and addCigarette and
     * displayOverTakeTarget dismiss whatever is in it first.
     */
    private Dialog dialog;
    /**
     * Replaced in every onResume; onPause, onAddCigaretteClick and showMotivationIfNeeded call it
     * without a null check and so rely on onResume having run.
     */
    private TutorialController mTutorial;

    /**
     * Always one of the DISPLAY_SELECTION codes; it is changed only in onCreate and
     * changeCurrentDisplaySelection, which keeps the chart, arc and unit label in step with it.
     */
    private int currentDataTypeDisplayed;
    /**
     * The last entry of the most recently loaded consumption list; a later load with an empty list
     * or null data leaves the old value in place.
     */
    private DailyConsumption mCurrentDailyConsumption;
    private boolean isInit;
    /**
     * Stays true until the first non-null dashboard arrives, so the display type is aligned to the
     * target type only once per fragment instance, not on every reload.
     */
    private boolean firstDisplay = true;
    private Target mCurrentTarget;

    /**
     * Non-null while an auto-assign request is pending; every starter checks it, so at most one
     * such task is started at a time, and it is cleared in onSuccess, onFailure and onPause.
     */
    AutoAssignNewChallengeAsyncTask mAutoAssignNewChallengeAsyncTask;
    /**
     * Created in onResume and destroyed in onPause, so the dashboard is reloaded each time the
     * screen comes back.
     */
    LoaderCreator.ILoader mDashboardLoader;

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    {
        // Removes itself on the first layout pass, when the containers have real sizes, so the
        // initial snap runs once per registration instead of on every later layout.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                deinitCoachHead();

                // Don't snap during tutorial, keep it wherever it is.
                if (mTutorial == null || !mTutorial.isShowing()) {
                    // snapCoachHead(true) computes the margins from the measured widths and
                    // heights, which are only known once layout has happened.
                    snapCoachHead(true);
                }
            }
        };
    }

    /**
     * Every delivery redraws the whole dashboard; a reset redraws the empty state through the null
     * branch of showDashboard.
     */
    private final SimplifiedLoaderCallbacks<Dashboard> mDashboardCallbacks = new SimplifiedLoaderCallbacks<Dashboard>() {
        @Override
        public void onLoadFinished(Loader<Dashboard> loader, Dashboard data) {
            showDashboard(data);
        }

        @Override
        public void onLoaderReset(Loader<Dashboard> loader) {
            showDashboard(null);
        }
    };

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    public DashboardFragment() {
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_dashboard);
    }

    private OnFragmentInteractionListener getListener() {
        return mListenerFragmentHelper.getListener();
    }

    // Fragment override

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The helper keeps the activity as the listener until onDetach clears it.
        mListenerFragmentHelper.onAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mListenerFragmentHelper.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets to cigarettes on each creation; initViews then overrides this from the smoking
        // profile once the view exists.
        currentDataTypeDisplayed = DISPLAY_SELECTION_DEFAULT;
        isInit = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Must come before every use of the @Bind fields below, which are null until it runs.
        ButterKnife.bind(this, rootView);

        dashboardChart.setOnChartGestureListener(this);
        chartMarker.setOnEditCigarettesMarkerListener(this);

        // Registers the layout listener before the view is laid out, so the first layout pass
        // triggers the initial snap.
        initCoachHead(rootView);
        initSeekArc();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dismiss listener is removed first so that dialogListener does not call showMessages
        // and open a new dialog while the view is being torn down.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        dialog = null;

        // Covers the case where the first layout never happened and the listener is still
        // registered; getView still returns the root view during onDestroyView.
        deinitCoachHead();

        // From here on all bound fields are null, which is why later callbacks such as
        // onDialogChallengeNewChallenge and the async task check tipView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any running tutorial before the view can be paused or destroyed under it.
        mTutorial.stop();

        // Balances upVoteRefresh from onResume.
        getListener().downVoteRefresh();

        // Stops loader deliveries while paused; onResume creates a fresh loader and reloads.
        mDashboardLoader.destroy();
        // Drops a pending hide of the "+1" badge so it does not fire while paused.
        handlerAnimationAddCigarette.removeCallbacks(runnableAnimationAddCigarette);

        if (mAutoAssignNewChallengeAsyncTask != null) {
            // Cancels the task and clears the guard, so the next showCurrentChallenge after resume
            // can start a new request.
            mAutoAssignNewChallengeAsyncTask.cancel(true);
            mAutoAssignNewChallengeAsyncTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateDrawerSelection(FragmentDrawer.NAVIGATION_DRAWER_DASHBOARD_POSITION);
        Analytics.trackScreenDashboard();
        getListener().upVoteRefresh();

        // The returned handle is kept so onPause can destroy exactly this loader.
        mDashboardLoader = LoaderCreator.createDashboardLoader(getActivity(), getActivity().getLoaderManager(), mDashboardCallbacks);

        // A new controller for each resume replaces the one stopped in onPause.
        mTutorial = new TutorialController(this);
    }

    @Override
    protected boolean canHandlePushNotification(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        // This initial value is always overwritten by the combined condition below.
        boolean canHandle = true;
        boolean isHandleMessage = false;

        // A single new message qualifies only if it can be loaded and is a question or a
        // challenge, since those are the types that showMessages turns into popups here.
        if(pushNotification.getNotificationType() == GalroRenNotification.NEW_MESSAGE){
            Message message = MessagesService.getMessage(pushNotification.getMessageId());

            if(message != null && (message.getType().equals(MessageType.QUESTION) || message.getType().equals(MessageType.CHALLENGE))){
                isHandleMessage =  true;
            }
        }else if(pushNotification.getNotificationType() == GalroRenNotification.NEW_MESSAGE_LIST){
            isHandleMessage =  true;
        }

        // Can handle if:
        //  - challenge updated
        //  - message or challenge with question that can be handle in this
        //    fragment type
        // Also, must not be displaying the tutorial.
        canHandle = (pushNotification.getNotificationType() == GalroRenNotification.NEW_CHALLENGE
                || isHandleMessage)
                && (mTutorial == null || !mTutorial.isShowing());

        return canHandle;
    }

    @Override
    public void showPushNotificationPopup(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        // A coach question can meet both conditions below; the second showMessages call then does
        // nothing, because the first has already put a showing dialog in the slot.
        if(pushNotification.getNotificationType() == GalroRenNotification.NEW_MESSAGE){
            Message message = MessagesService.getMessage(pushNotification.getMessageId());
            if(message != null) {
                if(message.getSender().getVirtualWatcherType() != null){
                    // The new message is from the coach. Show it.
                    showMessages();
                }
                if (message.getType().equals(MessageType.QUESTION) || message.getType().equals(MessageType.CHALLENGE)) {
                    showMessages();
                }
            }
        }else if(pushNotification.getNotificationType() == GalroRenNotification.NEW_CHALLENGE){
            // A challenge id that is not found yields null, which displayChallengeInformation
            // ignores.
            Challenge challenge = Registry.iProvideOfflineChallenges().get().getChallenge(pushNotification.getChallengeId());
            displayChallengeInformation(challenge);
        }else if(pushNotification.getNotificationType() == GalroRenNotification.NEW_MESSAGE_LIST){
            showMessages();
        }
    }

    private void initViews() {
        // Picks the starting display type from the smoking profile before any dashboard data
        // arrives.
        initDisplayedDataType();

        if (!isInit) {
            isInit = true;
        }
    }

    /**
     * A null snapshot, from a loader reset, puts every area into its empty state instead of
     * keeping stale values.
     */
    void showDashboard(Dashboard data) {
        if (data == null) {
            showCoach(null);
            showTotalPoints(0);
            showNrOfWatchers(0);
            showCurrentTarget(null);
            showCurrentChallenge(null);
            showChart(null, null);
            showConsumptionCircle(null, null);
            showPendingMessages(0);
        } else {
            showCoach(data.getCoach());
            showTotalPoints(data.getTotalPoints());
            showNrOfWatchers(data.getNrOfWatchers());
            showCurrentTarget(data.getCurrentTarget());
            showCurrentChallenge(data.getCurrentChallenge());
            showChart(data.getDailyConsumptions(), data.getCurrentTarget());
            // With an empty list the arc and mCurrentDailyConsumption keep their previous values.
            if (data.getDailyConsumptions().size() != 0) {
                // The last list entry is treated as the current day for the arc, the over-target
                // checks and the edit-cigarettes action.
                mCurrentDailyConsumption = data.getDailyConsumptions().get(data.getDailyConsumptions().size() - 1);
                showConsumptionCircle(data.getDailyConsumptions().get(data.getDailyConsumptions().size() - 1), data.getCurrentTarget());
            }
            showPendingMessages(data.getNrOfUnreadMessages());
            // Must be called after the dashboard has been loaded.
            showTutorialIfApplicable(data);
            showMessages();

            if (firstDisplay) {
                // mCurrentTarget was just updated by showCurrentTarget above, so the type used
                // here belongs to this snapshot.
                if (mCurrentTarget != null) {
                    matchTargetAndDisplayedDataType(mCurrentTarget.getType());
                }
                firstDisplay = false;
            }
        }
    }

    private void showCoach(CoachType coach) {
        if (coach == null) {
            // A null coach, as in the empty state, shows the placeholder image.
            coachHeadView.setImageResource(R.drawable.image_coach_placeholder);
        } else {
            coachHeadView.setImageResource(Formatter.formatCoachDrawableResId(coach));
        }
    }

    private void showTotalPoints(int totalPoints) {
        textViewTotalPoints.setText(Integer.toString(totalPoints));
    }

    private void showNrOfWatchers(int nrOfWatchers) {
        // Zero shows the "not set" text; otherwise the count is both the plural selector and the
        // format argument, e.g. 3 selects and prints the form for 3.
        if (nrOfWatchers == 0) {
            textViewLabelNbWatcher.setText(R.string.watchers_not_set);
        } else {
            textViewLabelNbWatcher.setText(getResources().getQuantityString(R.plurals.count_watchers, nrOfWatchers, nrOfWatchers));
        }
    }

    private void showCurrentTarget(final Target target) {
        mCurrentTarget = target;

        // The listener is replaced on each load and captures this call's target, so the dialog
        // always opens with the latest target.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTargetDialogFragment dialog = SetTargetDialogFragment.newInstance(target);
                Analytics.trackScreenDashboardTargetPopup();
                dialog.show(getChildFragmentManager(), null);
            }
        });

        if (target == null) {
            textViewLabelNbTarget.setText(R.string.target_not_set);
        } else {
            // Only CIG and PUFF targets get a plural text with their value; any other type is
            // shown as not set.
            switch (target.getType()) {
            case CIG:
                textViewLabelNbTarget.setText(
                    getResources()
                    .getQuantityString(R.plurals.event_target_cig, target.getValue(), target.getValue()));
                break;
            case PUFF:
                textViewLabelNbTarget.setText(
                    getResources()
                    .getQuantityString(R.plurals.event_target_puff, target.getValue(), target.getValue()));
                break;
            default:
                textViewLabelNbTarget.setText(R.string.target_not_set);
                break;
            }
        }
    }

    private void showCurrentChallenge(final Challenge challenge) {

        // The swipe listener is reinstalled on each load so onClicked opens the challenge from
        // this snapshot.
        tipView.setOnTouchListener(new SwipeDismissTouchListener(tipView, null,
            new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                // Swiping the tip away asks for a new challenge unless a request is already
                // pending; the tip stays hidden until a load brings a challenge again.
                if (mAutoAssignNewChallengeAsyncTask == null) {
                    mAutoAssignNewChallengeAsyncTask = new AutoAssignNewChallengeAsyncTask();
                    mAutoAssignNewChallengeAsyncTask.execute();
                }

                tipView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClicked() {
                displayChallengeInformation(challenge);
            }
        }));

        if (challenge == null) {
            // With no current challenge a new one is requested automatically, under the same
            // one-task guard as the swipe.
            if (mAutoAssignNewChallengeAsyncTask == null) {
                mAutoAssignNewChallengeAsyncTask = new AutoAssignNewChallengeAsyncTask();
                mAutoAssignNewChallengeAsyncTask.execute();
            }

            tipView.setVisibility(View.INVISIBLE);
        } else {
            // Fades in only on the change from hidden to visible, so reloads of the same challenge
            // do not replay the animation and notify the tutorial again.
            if (tipView.getVisibility() != View.VISIBLE) {
                tipView.setVisibility(View.VISIBLE);
                animFadeIn(tipView);
            }

            // All three status panels are hidden first so that exactly one of them is shown below.
            relativeChallengeOnGoing.setVisibility(View.GONE);
            relativeChallengeFail.setVisibility(View.GONE);
            relativeChallengeSuccess.setVisibility(View.GONE);
            textViewChallengeTitle.setText(challenge.getDisplayName());

            if (challenge.getStatus().equals(ChallengeStatus.FAIL)) {
                TextView challengeSwipeText = (TextView) relativeChallengeFail.getRootView().findViewById(R.id.tv_dashboard_challenge_fail_swipe);
                challengeSwipeText.setSelected(true);
                relativeChallengeFail.setVisibility(View.VISIBLE);
                // The boolean passed to setChallengeIcon is false only for a failed challenge.
                ImageUtils.setChallengeIcon(challenge.getType(), challenge.getCategory(), false, imageViewChallengeIcon);
            } else if (challenge.getStatus().equals(ChallengeStatus.SUCCESS)) {
                relativeChallengeSuccess.setVisibility(View.VISIBLE);
                TextView challengeSwipeText = (TextView) relativeChallengeSuccess.getRootView().findViewById(R.id.tv_dashboard_challenge_success_swipe);
                challengeSwipeText.setSelected(true);
                ImageUtils.setChallengeIcon(challenge.getType(), challenge.getCategory(), true, imageViewChallengeIcon);
            } else {
                relativeChallengeOnGoing.setVisibility(View.VISIBLE);
                textViewChallengePoints.setText(Integer.toString(challenge.getPoints()));
                ImageUtils.setChallengeIcon(challenge.getType(), challenge.getCategory(), true, imageViewChallengeIcon);
            }
        }
    }

    /**
     * Replaces the dialog slot without dismissing a dialog already in it; a null challenge shows
     * nothing.
     */
    private void displayChallengeInformation(Challenge challenge){
        if (challenge != null) {
            dialog = ChallengeDescriptionDialog.newInstance(getActivity(), this, challenge);
            dialog.setOnDismissListener(dialogListener);
            Analytics.trackScreenDashboardChallengePopup();
            dialog.show();
        }
    }

    /**
     * Shows at most the first unread coach message; dialogListener calls this again on dismiss, so
     * the queue is worked through one popup at a time.
     */
    private void showMessages() {
        IncomingUnreadMessages messages = MessagesService.getIncomingUnreadMessagesFromCoach();

        if ((dialog == null || !dialog.isShowing()) && messages.getNumberOfMessages() > 0 ) {
            // Cleared so that a message type with no matching dialog leaves the slot empty and
            // nothing is shown.
            dialog = null;
            Message message = MessagesService.getMessage(messages.getMessages().get(0).getId());

            switch (message.getType()) {
                case QUESTION:
                    switch (message.getQuestion().getType()) {
                        case YES_OR_NO:
                            dialog = new QuestionYesNoDialog(getActivity(), message);
                            break;
                        case MANY_ON_MANY:
                            dialog = new QuestionManyOnManyDialog(getActivity(), message);
                            break;
                        case ONE_ON_MANY:
                            dialog = new QuestionOneOnManyDialog(getActivity(), message);
                            break;
                        case SCALE_5:
                            dialog = new QuestionScaleFiveDialog(getActivity(), message);
                            break;
                        case SCALE_10:
                            dialog = new QuestionScaleTenDialog(getActivity(), message);
                            break;
                        default:
                            break;
                    }
                    break;
                case CHALLENGE:
                    dialog = new ChallengeProposeDialog(getActivity(), message);
                    break;
                case TEXT:
                    dialog = new CoachMessageDialog(getActivity(), message);
                    break;
                case ACTION:
                    switch (message.getAction().getType()) {
                        case EDIT_CIG:
                            // The edit-cigarettes action needs the current day's consumption, so
                            // before any non-empty load it produces no dialog.
                            if(mCurrentDailyConsumption != null){
                                dialog = new ActionEditCigDialog(getActivity(), message, mCurrentDailyConsumption, this);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            if (dialog != null) {
                Analytics.trackScreenDashboardQuestionPopup();
                dialog.setOnDismissListener(dialogListener);
                dialog.show();
            }
        }
    }

    /**
     * A copy is passed so the chart keeps its own list; null becomes an empty list.
     */
    private void showChart(List<DailyConsumption> dailyConsumptions, Target currentTarget) {
        if (dailyConsumptions == null) {
            dashboardChart.displayDailyConsumptions(new ArrayList<DailyConsumption>());
        } else {
            dashboardChart.displayDailyConsumptions(new ArrayList<>(dailyConsumptions));
        }
        // A fresh selection listener per load captures the target of this snapshot for the marker.
        dashboardChart.setOnChartValueSelectedListener(new ChartSelectionListener(currentTarget));
    }

    @OnClick (R.id.dashboard_watchers)
    void onWatchersClick() {
        getListener().getNavigationController().showWatchersScreen();
    }

    @OnClick (R.id.consumption_seek_arc)
    void onCircleArcClick() {
        // The marker is hidden before the mode changes, since its content belongs to the previous
        // mode.
        changeChartMarkerVisibility(View.GONE);
        toggleDisplaySelection();
    }

    private void showConsumptionCircle(DailyConsumption currentDailyConsumption, Target currentTarget) {
        consumptionSeekArc.refreshCircle(currentDailyConsumption, currentTarget);
    }

    private void showPendingMessages(int mNrOfUnreadMessages) {
        if (mNrOfUnreadMessages > 0) {
            pendingMessages.setVisibility(View.VISIBLE);
        } else {
            pendingMessages.setVisibility(View.GONE);
        }
    }

    /**
     * Show the tutorial if the dashboard indicates so.
     */
    private void showTutorialIfApplicable(@NonNull Dashboard dashboard) {
        Check.Argument.isNotNull(dashboard, "dashboard");

        // Proposes the tutorial only when the snapshot asks for it and neither a dialog nor the
        // tutorial is showing.
        if (dashboard.getShowTutorial() && (dialog == null || !dialog.isShowing()) && (mTutorial == null || !mTutorial.isShowing())) {
            dialog = TutorialAccessPropositionDialog.newInstance(getActivity(), this);
            // Not cancelable, so it only closes through onAcceptTutorialAccess or
            // onRefuseTutorialAccess.
            dialog.setCancelable(false);
            Analytics.trackScreenTutorialPopup();
            dialog.show();
        }
    }

    public void showMotivationIfNeeded() {
        // Requires the slot to be null, not just hidden, so any earlier dialog still held in the
        // field blocks this popup.
        if (dialog == null && !mTutorial.isShowing()) {
            UserProfile userProfile = ProfileService.getUserProfile();

            if (userProfile != null) {
                AccountInfo accountInfo = userProfile.getAccountInfo();

                // Shown only when the account has no quit motivation recorded.
                if (accountInfo.getQuitMotivation() == null) {
                    dialog = new MotivationDialog(getActivity());
                    dialog.show();
                }
            }
        }
    }

    public void initDisplayedDataType() {

        // The user profile is dereferenced directly here, while only the smoking profile is
        // null-checked.
        SmokingProfile smokingProfile = ProfileService.getUserProfile().getSmokingProfile();

        // Puffs are chosen only when a profile exists and says no cigarettes; a missing profile
        // falls back to cigarettes.
        if (smokingProfile != null && !smokingProfile.smokesCigarette()) { // User declared a smoking profile and doesn't smoke cigarettes
            changeCurrentDisplaySelection(DISPLAY_SELECTION_PUFFS);
        } else {  // User didn't declare smoker profile or use cigs
            changeCurrentDisplaySelection(DISPLAY_SELECTION_CIGARETTES);
        }

    }

    public void matchTargetAndDisplayedDataType(TargetType targetType) {
        // Only a PUFF target selects puffs; CIG and any other type select cigarettes.
        if (targetType == TargetType.PUFF) {
            changeCurrentDisplaySelection(DISPLAY_SELECTION_PUFFS);
        } else {
            changeCurrentDisplaySelection(DISPLAY_SELECTION_CIGARETTES);
        }
    }

    private void initSeekArc() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // dpWidth holds widthPixels, a raw pixel count; e.g. 1080 gives arc width 15, 720 gives
        // 10, and 480 gives 5.
        float dpWidth  = outMetrics.widthPixels;

        int arcWidth;

        if (dpWidth > 800) {
            arcWidth = 15;
        } else if (dpWidth > 500) {
            arcWidth = 10;
        } else {
            arcWidth = 5;
        }

        consumptionSeekArc.init(arcWidth);
    }

    @Override
    public void onEditCigarettesMarker(DailyConsumption dailyConsumption, Integer cigarettes) {

        // Runs before the update, so the over-target check compares the new value with the count
        // from the last load.
        displayOverTakeTarget(dailyConsumption, cigarettes);
        ConsumptionUpdater.changeCigarettes(dailyConsumption.getDay(), cigarettes);
        
        // Don't trigger analytics on "reapply same value"
        if (dailyConsumption.getNrOfCigs() != cigarettes) {
            Analytics.trackConsumption("cig", "edit");
        }

        if (mTutorial != null) {
            // Tells the tutorial that the edit step was done.
            mTutorial.onConsumptionEdited();
        }
    }

    @Override
    public void onEditCigarettesMarkerDismissed() {
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        // Long press, double tap, fling, scale and translate all hide the marker; single tap does
        // not.
        changeChartMarkerVisibility(View.GONE);
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        changeChartMarkerVisibility(View.GONE);
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        changeChartMarkerVisibility(View.GONE);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        changeChartMarkerVisibility(View.GONE);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        changeChartMarkerVisibility(View.GONE);
    }

    private void changeChartMarkerVisibility(int visibility) {
        if (chartMarker != null) {
            chartMarker.setVisibility(visibility);
        }
    }

    /**
     * Opens the edit marker for a selected consumption point, drawing it against the target
     * captured when the chart was last filled.
     */
    private class ChartSelectionListener implements OnChartValueSelectedListener {
        private final Target mCurrentTarget;

        public ChartSelectionListener(Target currentTarget) {
            mCurrentTarget = currentTarget;
        }

        @Override
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            DailyConsumption dailyConsumption = dashboardChart.getIndex(e.getXIndex());
            // getIndex can return null for an x index with no consumption, and isEntryConsumption
            // filters out entries that are not consumption values.
            if(dailyConsumption != null && dashboardChart.isEntryConsumption(e)) {
                float[] pts = dashboardChart.getMarkerPosition(e, dataSetIndex);
                chartMarker.display(dailyConsumption, mCurrentTarget, pts);
            }
        }

        @Override
        public void onNothingSelected() {
            changeChartMarkerVisibility(View.GONE);
        }
    }

    @Override
    public void onTargetChangeRequested(TargetType type, int value) {
        // The display type follows the new target, e.g. a PUFF target switches the chart to puffs.
        ProfileUpdater.setNewTarget(type, value);
        Analytics.trackTarget(type.getOnlineCode());
        matchTargetAndDisplayedDataType(type);

        if (mTutorial != null) {
            // Both a changed and an unchanged target count as the tutorial's target step.
            mTutorial.onTargetSet();
        }
    }

    @Override
    public void onTargetChangeUnchanged() {
        if (mTutorial != null) {
            mTutorial.onTargetSet();
        }
    }

    @OnClick (R.id.dashboard_tracking)
    void onAddCigaretteClick() {
        changeChartMarkerVisibility(View.GONE);
        addCigarette();

        // Called without a null check, so this click relies on onResume having created the
        // tutorial.
        mTutorial.onAddCigarette();
    }

    /**
     * Any open dialog is dismissed first, so the over-target popup below or the "+1" badge is not
     * hidden behind it.
     */
    private synchronized void addCigarette() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (mCurrentDailyConsumption != null) {
            // Compares the count from the last load before adding; e.g. target 5 and count 5 means
            // this cigarette is the sixth, so the over-target dialog opens.
            if (mCurrentTarget != null && mCurrentTarget.getType().equals(TargetType.CIG) && mCurrentDailyConsumption.getNrOfCigs() == mCurrentTarget.getValue()) {
                dialog = OverTargetDialog.newInstance(getActivity(), this);
                dialog.show();
            }
        }
        // Records the cigarette, plays the "+1" badge and switches to the cigarettes view so the
        // change is visible.
        ConsumptionUpdater.addOneCigaretteNow();
        Analytics.trackConsumption("cig", "+1");
        animationAddCigarette(1);
        if (currentDataTypeDisplayed != DISPLAY_SELECTION_CIGARETTES) {
            changeCurrentDisplaySelection(DISPLAY_SELECTION_CIGARETTES);
        }
    }

    private void toggleDisplaySelection() {
        // Cycles cigarettes to puffs to nicotine and back; an unknown value resets to the default.
        switch (currentDataTypeDisplayed) {
        case DISPLAY_SELECTION_CIGARETTES:
            changeCurrentDisplaySelection(DISPLAY_SELECTION_PUFFS);
            break;
        case DISPLAY_SELECTION_PUFFS:
            changeCurrentDisplaySelection(DISPLAY_SELECTION_NICOTINE);
            break;
        case DISPLAY_SELECTION_NICOTINE:
            changeCurrentDisplaySelection(DISPLAY_SELECTION_CIGARETTES);
            break;
        default:
            changeCurrentDisplaySelection(DISPLAY_SELECTION_DEFAULT);
            break;
        }
    }

    /**
     * Keeps currentDataTypeDisplayed, the chart, the arc and the unit label in agreement; each
     * mode change is also reported to the tutorial.
     */
    private void changeCurrentDisplaySelection(Integer displaySelection) {
        currentDataTypeDisplayed = displaySelection;
        dashboardChart.changeDisplaySelection(displaySelection);
        consumptionSeekArc.changeDisplaySelection(displaySelection);
        updateUnitView();

        if (mTutorial != null) {
            mTutorial.onChartModeChanged();
        }
    }

    private void updateUnitView() {
        switch (currentDataTypeDisplayed) {
        case DISPLAY_SELECTION_CIGARETTES:
            unitView.setText(R.string.unit_cigarettes);
            unitView.setVisibility(View.VISIBLE);
            break;
        case DISPLAY_SELECTION_PUFFS:
            unitView.setText(R.string.unit_puffs);
            unitView.setVisibility(View.VISIBLE);
            break;
        case DISPLAY_SELECTION_NICOTINE:
            unitView.setText(R.string.unit_nicotine);
            unitView.setVisibility(View.VISIBLE);
            break;
        default:
            // An unknown selection hides the unit label rather than showing a wrong unit.
            unitView.setVisibility(View.GONE);
            break;
        }
    }

    private void zoomFadeInAnimation(View view) {
        // Loaded with the application context, so the animation does not hold on to the activity.
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.zoom_fade_in);
        view.startAnimation(animation);
    }

    /**
     * Shared by every dialog that should lead on to the next queued coach message when it is
     * closed.
     */
    private final DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Show the next pending coach message, if any.
            showMessages();
        }
    };

    public void animFadeIn(View v) {
        Utils.animateMyView(getActivity(), v, R.anim.fade_in, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Reports the end of the tip fade-in to the tutorial as a challenge swipe.
                if (mTutorial != null) {
                    mTutorial.onChallengeSwiped();
                }
            }
        });
    }

    public void animationAddCigarette(int value) {

        // Positive values get a "+" prefix; others keep their own sign, e.g. -1 shows "-1" and 0
        // shows "0".
        if (value > 0) {
            textViewAddCigaretteValue.setText("+" + value);
        }
        else {
            textViewAddCigaretteValue.setText("" + value);
        }

        relativeLayoutAddCigarette.setVisibility(View.VISIBLE);
        // The badge is hidden by runnableAnimationAddCigarette 800 ms later; onPause removes a
        // pending hide.
        handlerAnimationAddCigarette.postDelayed(runnableAnimationAddCigarette, 800);
        zoomFadeInAnimation(relativeLayoutAddCigarette);
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment.
     */
    private Handler handlerAnimationAddCigarette = new Handler();


    private Runnable runnableAnimationAddCigarette = new Runnable() {

        @Override
        public void run() {
            relativeLayoutAddCigarette.setVisibility(View.GONE);
        }
    };

    // Coach head

    /**
     * Snap the coach head.
     *
     * @param initialSnap false iff the coach is moved by user.
     */
    private void snapCoachHead(boolean initialSnap) {
        if (initialSnap) {
            // Initial snaps places the coach under the consumption arc.
            RelativeLayout.LayoutParams arcLayoutParams;
            ViewGroup.MarginLayoutParams coachHeadLayoutParams;

            arcLayoutParams = (RelativeLayout.LayoutParams) consumptionSeekArcContainer.getLayoutParams();
            coachHeadLayoutParams = (ViewGroup.MarginLayoutParams) coachHeadContainer.getLayoutParams();

            // Calculate positions
            int leftMargin = mainContainer.getWidth()
                    - coachHeadContainer.getWidth()
                    - (int) getResources().getDimension(R.dimen.activity_horizontal_margin);

            // Places the coach head below the arc container, at the arc's top margin plus its
            // height plus the vertical margin.
            int topMargin = arcLayoutParams.topMargin
                    + consumptionSeekArcContainer.getHeight()
                    + (int) getResources().getDimension(R.dimen.activity_vertical_margin);

            // Apply position changes, if any.
            if (coachHeadLayoutParams.leftMargin != leftMargin || coachHeadLayoutParams.topMargin != topMargin) {
                coachHeadLayoutParams.leftMargin = leftMargin;
                coachHeadLayoutParams.topMargin = topMargin;

                coachHeadContainer.setLayoutParams(coachHeadLayoutParams);
            }
        }
        else {
            // Snapping after a user move snaps the coach head either on the left or on the right,
            // depending on which side it currently is
            ViewGroup.MarginLayoutParams coachHeadLayoutParams;

            coachHeadLayoutParams = (ViewGroup.MarginLayoutParams) coachHeadContainer.getLayoutParams();

            // Calculate left margin
            int leftMargin;

            // Compares the coach's centre with the container's centre; e.g. width 200 and left
            // margin 300 put the centre at 400, which is below 540 for a 1080-wide container, so
            // it snaps left.
            if (coachHeadContainer.getWidth() / 2 + coachHeadLayoutParams.leftMargin < mainContainer.getWidth() / 2)
            {
                // Place on left side
                leftMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
            }
            else
            {
                // Place on right side
                leftMargin = mainContainer.getWidth()
                        - coachHeadContainer.getWidth()
                        - (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
            }

            // Apply position changes, if any.
            if (coachHeadLayoutParams.leftMargin != leftMargin) {
                coachHeadLayoutParams.leftMargin = leftMargin;

                coachHeadContainer.setLayoutParams(coachHeadLayoutParams);
            }
        }
    }

    /**
     * Drag state lives in this listener: ACTION_DOWN records the start margins, touch point and
     * time, ACTION_MOVE offsets from them, and ACTION_UP snaps or forwards to the tutorial.
     */
    private final View.OnTouchListener mCoachHeadListener = new View.OnTouchListener() {
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private long startClickTime;

        // A press shorter than 100 ms, measured from down to up, counts as a click that opens the
        // coach popup.
        private static final int MAX_CLICK_DURATION = 100;

        private ViewGroup.MarginLayoutParams lp;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the tutorial is showing, the down event is still consumed but no drag
                // state is recorded, and moves are ignored.
                if (mTutorial == null || !mTutorial.isShowing()) {
                    // Animate the coach head
                    Animation animation =
                            AnimationUtils.loadAnimation(getActivity(), R.anim.coach_head);

                    coachHeadView.startAnimation(animation);

                    // Remember the click timestamp and coach initial position
                    startClickTime = Calendar.getInstance().getTimeInMillis();

                    lp = (ViewGroup.MarginLayoutParams) coachHeadContainer.getLayoutParams();

                    initialX = lp.leftMargin;
                    initialY = lp.topMargin;

                    // Remember where we touched
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                }

                // Returning true on down makes the view keep sending the move and up events of
                // this gesture here.
                return true;

            case MotionEvent.ACTION_UP:
                if (mTutorial != null && mTutorial.isShowing()) {
                    // Forward click to tutorial
                    mTutorial.onCoachHeadClick();
                }
                else {
                    // Snap the coach head
                    snapCoachHead(false);

                    // If short click, display the coach popup.
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION) {
                        popupCoachDetails();
                    }
                }

                return false;

            case MotionEvent.ACTION_MOVE:
                if (mTutorial == null || !mTutorial.isShowing()) {
                    // Move the coach head along with the finger
                    lp = (ViewGroup.MarginLayoutParams) coachHeadContainer.getLayoutParams();

                    // New margin is the start margin plus the finger's raw screen delta, e.g.
                    // start 832 and a move of -300 px gives 532.
                    lp.leftMargin = initialX + (int) (event.getRawX() - initialTouchX);
                    lp.topMargin = initialY + (int) (event.getRawY() - initialTouchY);

                    coachHeadContainer.setLayoutParams(lp);
                }

                return false;
            }

            return false;
        }
    };

    private void deinitCoachHead() {
        // Uses getView, so it must run while the fragment still has its view.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void initCoachHead(@NonNull View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        // The touch listener handles both dragging and clicking on the coach head.
        coachHeadContainer.setOnTouchListener(mCoachHeadListener);
    }

    private void popupCoachDetails() {
        // Replaces the dialog slot without checking it; closing the popup leads on to showMessages
        // through dialogListener.
        dialog = CoachTipsDialog.newInstance(getActivity());
        dialog.setOnDismissListener(dialogListener);
        dialog.show();

        Analytics.trackCoachPopUp();
        Analytics.trackScreenDashboardCoachPopup();
    }

    // OnChallengeDescriptionDialogListener override

    @Override
    public void onDialogChallengeOkClicked() {
    }

    @Override
    public void onDialogChallengeSkipClicked() {
    }

    @Override
    public void onDialogChallengeAddAWatcherClicked() {
        getListener().getNavigationController().showWatchersScreen();
    }

    @Override
    public void onDialogChallengeAlertAWatcherClicked() {
        getListener().getNavigationController().showWatchersScreen();
    }

    @Override
    public void onDialogChallengeSetELiquidStrength() {
        getListener().getNavigationController().showUserScreen((MainActivity)getActivity());
    }

    @Override
    public void onDialogChallengeChangeCigTargetClicked() {
        // Both target-change requests open the same dialog, seeded with the current target.
        SetTargetDialogFragment dialog = SetTargetDialogFragment.newInstance(mCurrentTarget);
        Analytics.trackScreenDashboardTargetPopup();
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onDialogChallengeChangePuffTargetClicked() {
        SetTargetDialogFragment dialog = SetTargetDialogFragment.newInstance(mCurrentTarget);
        Analytics.trackScreenDashboardTargetPopup();
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onDialogChallengeNewChallenge() {
        // Uses the same one-task guard as the swipe path, so a pending request is not duplicated.
        if (mAutoAssignNewChallengeAsyncTask == null) {
            mAutoAssignNewChallengeAsyncTask = new AutoAssignNewChallengeAsyncTask();
            mAutoAssignNewChallengeAsyncTask.execute();
        }

        // tipView can already be null here if the view was unbound before the dialog callback
        // arrived.
        if (tipView != null) {
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    // OnTutorialAccessListener override

    @Override
    public void onAcceptTutorialAccess() {
        // The slot is cleared before the tutorial starts, so the tutorial is not treated as
        // blocked by a stale dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;

        mTutorial.start();
    }

    @Override
    public void onRefuseTutorialAccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;

        // Refusing records the dismissal so later dashboards should not propose the tutorial
        // again.
        ProfileUpdater.markTutorialAsDismissed();
    }

    @Override
    public void onActionEditCig(DailyConsumption dailyConsumption, Integer cigarettes) {
        // Same flow as the marker edit, with its own analytics label and no tutorial step.
        displayOverTakeTarget(dailyConsumption, cigarettes);
        ConsumptionUpdater.changeCigarettes(dailyConsumption.getDay(), cigarettes);

        // Don't trigger analytics on "reapply same value"
        if (dailyConsumption.getNrOfCigs() != cigarettes) {
            Analytics.trackConsumption("cig", "edit daily");
        }
    }

    private void displayOverTakeTarget(DailyConsumption dailyConsumption, Integer cigarettes){
        if(mCurrentDailyConsumption != null &&  mCurrentDailyConsumption.getId() == dailyConsumption.getId()) {
            if(mCurrentTarget != null && mCurrentTarget.getType().equals(TargetType.CIG)) {
                // Shows only when the edit crosses the target from at or below it; e.g. target 10,
                // old count 8 and new count 12 shows the dialog, but old count 11 does not.
                if (cigarettes > mCurrentTarget.getValue() && mCurrentTarget.getValue() >= mCurrentDailyConsumption.getNrOfCigs()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    dialog = OverTargetDialog.newInstance(getActivity(), this);
                    dialog.show();
                }
            }
        }
    }

    // OnOverTargetDialogListener override

    @Override
    public void onOverTargetWatcherClicked() {
        getListener().getNavigationController().showWatchersScreen();
    }

    // Interfaces

    public interface OnFragmentInteractionListener extends IHaveNavigationController, ICanHostRefreshIcon {

    }

    /**
     * Asks for a new challenge off the main thread and clears the fragment's guard field when it
     * finishes, successful or not.
     */
    private class AutoAssignNewChallengeAsyncTask extends ProgressAsyncTask<Void, Void, Void> {

        public AutoAssignNewChallengeAsyncTask() {
            // Passes the host activity to the base task at construction time.
            super(DashboardFragment.this.getActivity());
        }

        @Override
        protected void onPreExecute() {
            // Null-checked because the task may start from callbacks that arrive after the view
            // was unbound.
            if (tipView != null) {
                tipView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {
            ProfileUpdater.autoAssignNewChallenge();
            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            super.onFailure(exception);

            // On errors, clear mAutoAssignNewChallengeAsyncTask for next async execute call.
            mAutoAssignNewChallengeAsyncTask = null;
            // On failure the tip is shown again, so the user can swipe it away to retry.
            if (tipView.getVisibility() != View.VISIBLE) {
                tipView.setVisibility(View.VISIBLE);
                animFadeIn(tipView);
            }

        }

        @Override
        protected void onSuccess(Void result) {

            super.onSuccess(result);

            // On success, clear mAutoAssignNewChallengeAsyncTask for next async execute call.
            mAutoAssignNewChallengeAsyncTask = null;
        }
    }
}
