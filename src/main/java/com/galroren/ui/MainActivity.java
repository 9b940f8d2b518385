/*
 * Hosts the main screen: a collapsible app bar with a user profile header, a navigation drawer and
 * a content area whose screens are swapped by a NavigationController. Drawer selections,
 * push-notification intents and toolbar menu items all lead to that controller. Loaders created in
 * onResume and destroyed in onPause feed the profile header and the battery icon. The last battery
 * reading is cached so the menu can show it whenever it is rebuilt. Hosted fragments vote for the
 * toolbar refresh icon through counters in RefreshHelper, and logout runs as a task that ends by
 * opening the login screen in a fresh task.
 */
package com.galroren.ui;

import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pkmmte.view.CircularImageView;
import com.galroren.R;
import com.galroren.core.MessagesService;
import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.battery.BatteryService;
import com.galroren.core.enums.MessageType;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.battery.Battery;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.ProgressAsyncTask;
import com.galroren.exceptions.CrashlyticsExceptionReporter;
import com.galroren.pushes.PushNotificationManager;
import com.galroren.pushes.RegistrationIntentService;
import com.galroren.pushes.GalroRenNotification;
import com.galroren.ui.dashboard.DashboardFragment;
import com.galroren.ui.deviceSettings.AddDeviceFragment;
import com.galroren.ui.deviceSettings.DeviceSettingsFragment;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.NavigationController;
import com.galroren.ui.onboarding.LoginActivity;
import com.galroren.ui.profile.ChangePictureDialogFragment;
import com.galroren.utils.Formatter;
import com.squareup.picasso.Picasso;

public class MainActivity extends PhotoEnabledActivity implements ICanHostRefreshIcon,
        IHaveNavigationController,
        DashboardFragment.OnFragmentInteractionListener,
        DeviceSettingsFragment.OnFragmentInteractionListener,
        AddDeviceFragment.OnFragmentInteractionListener,
        FragmentDrawer.FragmentDrawerListener {

    /**
     * Holds the vote counters and running state for the refresh icon. It outlives menu rebuilds,
     * which is why a running animation can be restarted on a newly inflated item.
     */
    private final RefreshHelper mRefreshHelper = new RefreshHelper();

    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private FragmentDrawer drawerFragment;

    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * Both menu items are null while the menu is not inflated, and every method that touches them
     * checks for that first.
     */
    private MenuItem mMenuItemRefresh = null;

    private MenuItem mMenuItemBattery;

    /**
     * Non-null only while a logout is in progress, which lets logout ignore repeated requests.
     */
    private LogoutTask mLogoutTask = null;

    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.appbar_user_profile_user_picture)
    CircularImageView userPicture;

    @Bind(R.id.appbar_user_profile_user_nickname)
    TextView userNickname;

    @Bind(R.id.appbar_user_profile)
    FrameLayout userProfileHeaderLayout;

    private NavigationController mNavigationController;

    LoaderCreator.ILoader mUserProfileLoader;

    LoaderCreator.ILoader mBatteryLoader;

    /**
     * Latest reading from the battery loader, kept so it can be drawn again after a menu rebuild
     * and passed to the device settings screen. Stays null until the first load.
     */
    private Battery mLastBattery = null;

    /**
     * Callbacks for a fragment that reacts to the app bar. Only one listener is held at a time.
     */
    public interface IAppBarInteractionListener {
        void onAppBarCollapsing(int percentCollapsed);

        void onFabClicked();

        void onAppBarExtended();

        void onAppBarCollapsed();
    }

    public interface OnBatteryInfoListener {
        void onNewBatteryInfo(Battery battery);
    }

    IAppBarInteractionListener mListener;

    OnBatteryInfoListener mBatteryListener;

    /**
     * Turns the app bar's offset into state reports. The offset is 0 when the bar is fully
     * expanded and falls to minus the travel distance (bar height minus toolbar height) when fully
     * collapsed; in between, a percentage is reported. Example: a 300 px bar with a 100 px toolbar
     * gives a travel of 200, so an offset of -50 reports (50*100)/200 = 25 percent.
     */
    AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int collapsedOffset = appBarLayout.getHeight() - mToolbar.getHeight();
            if (verticalOffset == 0) {
                if (mListener != null) {
                    mListener.onAppBarExtended();
                }
            } else if (collapsedOffset == -verticalOffset) {
                if (mListener != null) {
                    mListener.onAppBarCollapsed();
                }
            } else if (mListener != null && collapsedOffset != 0) {
                // Skipped when the bar and toolbar have equal height, which would otherwise divide
                // by zero.
                mListener.onAppBarCollapsing((-verticalOffset * 100) / collapsedOffset);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Fields annotated with Bind are null until this call, so it must come before any use of
        // the toolbar or app bar below.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts collapsed without animation; the header is only expanded when the profile entry
        // is chosen in the drawer.
        appBarLayout.setExpanded(false, false);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        // The drawer fragment is declared in the layout, so it can be found only after
        // setContentView has run.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // The controller is given the saved state and the drawer fragment. It must exist before
        // handlePushNotification below routes to it.
        mNavigationController = new NavigationController(this, R.id.container_body, savedInstanceState, drawerFragment);

        // start Registration Service
        Intent registrationIntent = new Intent(this, RegistrationIntentService.class);
        startService(registrationIntent);

        handlePushNotification(getIntent());

        // Fills the header from the stored profile at once, before the profile loader first
        // reports.
        showProfileHeader(Registry.iProvideOfflineProfile().get().getUserProfile());
        hideAppbarUserProfile(false);
        Intent intent = getIntent();
        // The saved-state check shows the purchase dialog and records the purchase only on first
        // creation, not when the activity is recreated from saved state.
        if (intent != null && savedInstanceState == null) {
            boolean isFromBuyDeepLink = intent.getBooleanExtra(DeepLinkActivity.RETURNING_FROM_BUY_DEEP_LINK, false);
            if (isFromBuyDeepLink) {
                new MaterialDialog.Builder(this)
                        .title(R.string.main_activity_returning_from_buy_title)
                        .content(R.string.main_activity_returning_from_buy_content)
                        .positiveText(R.string.ok)
                        .positiveColorRes(R.color.color_primary)
                        .show();

                Analytics.trackPurchase();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNavigationController = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaders are recreated on each resume and destroyed in onPause, so profile and battery
        // updates reach the screen only while it is in the foreground.
        mUserProfileLoader = LoaderCreator.createProfileLoader(this, getLoaderManager(), mProfileCallbacks);
        mBatteryLoader = LoaderCreator.createBatteryLoader(this, getLoaderManager(), mBatteryCallbacks);
        // Redraws the battery icon from the cached reading right away, without waiting for the
        // loader.
        showBattery();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUserProfileLoader.destroy();
        mBatteryLoader.destroy();
        if (mLogoutTask != null) {
            // Passes false so that a sign-out already running is not interrupted.
            mLogoutTask.cancel(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles notifications delivered to an already running instance the same way as those
        // delivered at creation.
        handlePushNotification(intent);
    }

    /**
     * Routes a notification to a screen by its type. Intents without a notification, and types not
     * listed, leave the current screen as it is.
     */
    private void handlePushNotification(Intent intent) {
        if (intent != null) {
            GalroRenNotification pushNotification = PushNotificationManager.getPushNotification(intent);
            if (pushNotification != null) {
                switch (pushNotification.getNotificationType()) {
                    case GalroRenNotification.NEW_MESSAGE:
                        // A new message goes to the dashboard when the sender has a virtual
                        // watcher type or the message is a question or challenge. Anything else,
                        // including a message that cannot be found, opens the messages screen.
                        Message message = MessagesService.getMessage(pushNotification.getMessageId());
                        if (message != null && message.getSender().getVirtualWatcherType() != null) {
                            mNavigationController.showDashboardScreen(pushNotification);
                        } else if (message != null && (message.getType() == MessageType.QUESTION || message.getType() == MessageType.CHALLENGE)) {
                            mNavigationController.showDashboardScreen(pushNotification);
                        } else {
                            mNavigationController.showMessagesScreen(pushNotification);
                        }
                        break;
                    case GalroRenNotification.NEW_COMMENT:
                        mNavigationController.showFeedScreen(pushNotification);
                        break;
                    case GalroRenNotification.NEW_EVENT:
                        mNavigationController.showFeedScreen(pushNotification);
                        break;
                    case GalroRenNotification.NEW_WATCHER:
                        mNavigationController.showWatchersScreen(pushNotification);
                        break;
                    case GalroRenNotification.NEW_CHALLENGE:
                        mNavigationController.showDashboardScreen(pushNotification);
                        break;
                    case GalroRenNotification.NEW_MESSAGE_LIST:
                        mNavigationController.showDashboardScreen(pushNotification);
                        break;
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean displayMenu = true;

        // Clears the animation from the current refresh item before the menu is rebuilt.
        // restoreRefreshAnimation below starts it again on the new item if a refresh is still
        // running.
        mRefreshHelper.stopRefreshAnimation();
        // The whole menu is inflated only while the refresh icon should show, so the battery item
        // depends on the same condition.
        if (mRefreshHelper.shouldDisplayRefreshIcon()) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            mMenuItemRefresh = menu.findItem(R.id.action_refresh);
            mMenuItemRefresh.setVisible(true);
            mRefreshHelper.restoreRefreshAnimation();

            mMenuItemBattery = menu.findItem(R.id.action_battery);

            // The battery item was just created, so the cached reading is applied to it now.
            showBattery();
        } else {
            // Nulling the items turns later refresh animations and battery updates into no-ops
            // until the menu is inflated again.
            mMenuItemRefresh = null;
            mMenuItemBattery = null;
            displayMenu = super.onCreateOptionsMenu(menu);
        }

        return displayMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        int id = item.getItemId();

        if (id == R.id.action_refresh) {
            mRefreshHelper.refresh();
        } else if (id == R.id.action_battery) {
            // Opens device settings with the last reading, which may still be null before the
            // first load.
            mNavigationController.showDeviceSettingsScreen(mLastBattery);
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance at the back press. Only if it declines is the
        // header hidden and the default handling run.
        if (!mNavigationController.backPressConsumedByFragment()) {
            hideAppbarUserProfile(true);
            super.onBackPressed();
        }
    }

    public void updateDrawerSelection(int selectedItem) {
        drawerFragment.setSelectedItem(selectedItem);
    }

    /**
     * Expanding the bar makes the offset listener report the change to any app bar listener.
     */
    public void showAppbarUserProfile(boolean animated) {
        userProfileHeaderLayout.setVisibility(View.VISIBLE);
        appBarLayout.setExpanded(true, animated);
    }

    public void hideAppbarUserProfile(boolean animated) {
        userProfileHeaderLayout.setVisibility(View.GONE);
        appBarLayout.setExpanded(false, animated);
    }

    public void adaptToolbarForTutorial() {
        mToolbar.setTitle(getString(R.string.title_tutorial));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void restoreToolbarFromTutorial() {
        mToolbar.setTitle(getString(R.string.title_dashboard));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setAppBarListener(IAppBarInteractionListener listener) {
        mListener = listener;
    }

    public void removeAppBarListener(IAppBarInteractionListener listener) {
        mListener = null;
    }

    /**
     * A null profile leaves the header as it is, so a loader reset does not clear what is shown.
     */
    private void showProfileHeader(UserProfile profile) {
        if (profile != null) {
            AccountInfo account = profile.getAccountInfo();
            // With no avatar URL the placeholder is set directly; otherwise Picasso shows the
            // placeholder while it loads the URL.
            if (account.getAvatarUrl() == null) {
                userPicture.setImageResource(R.drawable.avatar_placeholder);
            } else {
                Picasso.with(this)
                        .load(account.getAvatarUrl())
                        .placeholder(R.drawable.avatar_placeholder)
                        .into(userPicture);
            }
            userNickname.setText(account.getUsername());
        }
    }

    @OnClick(R.id.appbar_user_profile_user_picture)
    public void onUserPictureClicked() {
        ChangePictureDialogFragment dialog = ChangePictureDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.appbar_fab)
    public void onAppBarFabClicked() {
        if (mListener != null) {
            mListener.onFabClicked();
        }
    }

    /**
     * Caches the reading before drawing, so a later menu rebuild can draw it again.
     */
    private void showBattery(Battery battery) {
        mLastBattery = battery;
        showBattery();
    }

    private void showBattery() {
        // A missing reading, or a reading without a level, hides the icon; the 0 passed in that
        // case is never seen.
        if (mLastBattery != null && mLastBattery.getBatteryLevel() != null) {
            onChangeBatteryDisplay(true, mLastBattery.getBatteryLevel());
        } else {
            onChangeBatteryDisplay(false, 0);
        }
    }

    private final SimplifiedLoaderCallbacks<UserProfile> mProfileCallbacks = new SimplifiedLoaderCallbacks<UserProfile>() {
        @Override
        public void onLoadFinished(Loader<UserProfile> loader, UserProfile offlineProfile) {
            showProfileHeader(offlineProfile);
        }

        @Override
        public void onLoaderReset(Loader<UserProfile> loader) {
            showProfileHeader(null);
        }
    };

    private final SimplifiedLoaderCallbacks<Battery> mBatteryCallbacks = new SimplifiedLoaderCallbacks<Battery>() {
        @Override
        public void onLoadFinished(Loader<Battery> loader, Battery battery) {
            // The reading is cached and drawn first, then passed to the registered battery
            // listener, if any.
            showBattery(battery);

            if (mBatteryListener != null) {
                mBatteryListener.onNewBatteryInfo(battery);
            }
        }

        // A reset keeps the cached reading, so the icon stays as last shown.
        @Override
        public void onLoaderReset(Loader<Battery> loader) {
        }
    };

    public void setBatteryListener(OnBatteryInfoListener batteryListener) {
        mBatteryListener = batteryListener;
    }

    @Override
    public NavigationController getNavigationController() {
        return mNavigationController;
    }

    public void showDashboardScreen() {
        mNavigationController.showDashboardScreen();
    }

    public void showWatchersScreen() {
        mNavigationController.showWatchersScreen();
    }

    public void showFeedScreen() {
        mNavigationController.showFeedScreen();
    }

    public void showDeviceSettingsScreen() {
        mNavigationController.showDeviceSettingsScreen(mLastBattery);
    }

    public void showCoachScreen() {
        mNavigationController.showCoachScreen();
    }

    public void showFAQScreen() {
        mNavigationController.showFAQScreen();
    }

    public void showUserScreen() {
        mNavigationController.showUserScreen(this);
    }

    /**
     * Opens a chooser of email apps with a preset recipient and subject for sending feedback.
     */
    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public void logout() {
        // A second request while a logout is running is ignored.
        if (mLogoutTask == null) {
            mLogoutTask = new LogoutTask();
            mLogoutTask.execute();
        }
    }

    @Override
    public void onDeviceAdded() {
        mNavigationController.hideCurrentScreen();
    }

    @Override
    public void onDeviceAddCancelled() {
        mNavigationController.hideCurrentScreen();
    }

    @Override
    public void upVoteRefresh() {
        mRefreshHelper.upVote();
    }

    @Override
    public void downVoteRefresh() {
        mRefreshHelper.downVote();
    }

    @Override
    public void forceHideRefresh() {
        mRefreshHelper.forceHideRefresh();
    }

    @Override
    public void restoreRefresh() {
        mRefreshHelper.restoreRefresh();
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Position -1 is the profile entry and the only one that shows the profile header; every
        // other position collapses it. Positions with no case below, such as 3, 6 and 9, only hide
        // the header.
        if (position == -1) {
            showAppbarUserProfile(true);
        } else {
            hideAppbarUserProfile(true);
        }
        switch (position) {
            case -1:
                showUserScreen();
                break;
            case 0:
                showDashboardScreen();
                break;
            case 1:
                showWatchersScreen();
                break;
            case 2:
                showFeedScreen();
                break;
            case 4:
                showDeviceSettingsScreen();
                break;
            case 5:
                showCoachScreen();
                break;
            case 7:
                sendFeedback();
                break;
            case 8:
                showFAQScreen();
                break;
            case 10:
                logout();
                break;
        }
    }

    /**
     * Does nothing until the menu holding the battery item has been inflated. Formatter turns the
     * level into the icon drawable.
     */
    public void onChangeBatteryDisplay(boolean visible, int level) {
        if (mMenuItemBattery != null) {
            mMenuItemBattery.setVisible(visible);
            mMenuItemBattery.setIcon(Formatter.formatOopsBatteryLevelDrawable(level));
        }
    }

    /**
     * Runs the sign-out through ProgressAsyncTask with the logging-out message. On either outcome
     * it clears mLogoutTask, so a later logout can start.
     */
    private class LogoutTask extends ProgressAsyncTask<Void, Void, Void> {

        public LogoutTask() {
            super(MainActivity.this, R.string.logging_out);
        }

        @Override
        protected Void safelyDoInBackground(Void... params) throws Exception {
            SessionService.signOut();

            return null;
        }

        @Override
        protected void onFailure(Exception exception) {
            super.onFailure(exception);

            mLogoutTask = null;
        }

        @Override
        protected void onSuccess(Void result) {
            mLogoutTask = null;
            CrashlyticsExceptionReporter.setUserIdentifier();

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);

            // To clean up all activities
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Because the new task holds only the login screen, Back cannot return to this
            // activity.
            startActivity(intent);
        }
    }

    /**
     * Decides whether the refresh icon shows, and runs its animation. Fragments call upVote and
     * downVote to ask for the icon, and forceHideRefresh and restoreRefresh to suppress it. The
     * icon shows only with at least one vote and no open suppression. The menu is rebuilt only
     * when a counter crosses zero, so calls must be paired.
     */
    private class RefreshHelper {
        private boolean mIsRefreshing;
        private int mForcedHideCounter;
        private int mRefreshCounter;

        public RefreshHelper() {
            mIsRefreshing = false;
            mForcedHideCounter = 0;
            mRefreshCounter = 0;
        }

        public void upVote() {
            // Post-increment means only the step from 0 to 1 rebuilds the menu. Example: two
            // fragments voting raise the count to 2 with one rebuild. Only the second downVote,
            // bringing the count back to 0, rebuilds again.
            if ((mRefreshCounter++ == 0) && (mForcedHideCounter == 0)) {
                invalidateOptionsMenu();
            }
        }

        public void downVote() {
            if ((--mRefreshCounter == 0) && (mForcedHideCounter == 0)) {
                invalidateOptionsMenu();
            }
        }

        public void forceHideRefresh() {
            // As with votes, only the first of several nested hide calls rebuilds the menu.
            if (mForcedHideCounter++ == 0) {
                invalidateOptionsMenu();
            }
        }

        public void restoreRefresh() {
            // Rebuilds only when the last hide is lifted and there are votes to show the icon
            // again.
            if ((--mForcedHideCounter == 0) && (mRefreshCounter > 0)) {
                invalidateOptionsMenu();
            }
        }

        public boolean shouldDisplayRefreshIcon() {
            return (mForcedHideCounter == 0) && (mRefreshCounter > 0);
        }

        public void refresh() {
            // Presses during a running refresh are ignored until the sync callback or an exception
            // clears the flag.
            if (!mIsRefreshing) {
                mIsRefreshing = true;

                try {
                    startRefreshAnimation();

                    BatteryService.sync();

                    SyncManager.queueSync(new SyncManager.ISyncCallback() {
                        @Override
                        public void onSyncFinished() {
                            // The stop call must come before the flag is cleared, because
                            // stopRefreshAnimation does nothing when mIsRefreshing is false.
                            stopRefreshAnimation();
                            mIsRefreshing = false;
                        }
                    });
                } catch (Exception e) {
                    // Restores the idle state before rethrowing, so a failed start neither leaves
                    // the icon spinning nor blocks every later press.
                    stopRefreshAnimation();
                    mIsRefreshing = false;
                    throw e;
                }
            }
        }

        private void startRefreshAnimation() {
            if (mMenuItemRefresh != null) {
                // One full turn about the icon's centre every 1000 ms at a steady speed, repeated
                // until the animation is cleared.
                Animation animationRotation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animationRotation.setInterpolator(new LinearInterpolator());
                animationRotation.setDuration(1000);
                animationRotation.setFillEnabled(true);
                animationRotation.setRepeatCount(Animation.INFINITE);
                animationRotation.setFillAfter(true);

                // The spinning image lives in a swapped-in action view, which stopRefreshAnimation
                // later clears and removes.
                mMenuItemRefresh.setActionView(R.layout.menu_refresh_action_view);

                ImageView iv = (ImageView) mMenuItemRefresh.getActionView().findViewById(R.id.toolbar_refresh_action_view_iv);
                iv.startAnimation(animationRotation);
            }
        }

        private void stopRefreshAnimation() {
            if (mMenuItemRefresh != null) {
                if (mIsRefreshing) {
                    mMenuItemRefresh.getActionView().clearAnimation();
                    mMenuItemRefresh.setActionView(null);
                }
            }
        }

        /**
         * Called after the menu is rebuilt, so a refresh that is still running keeps its spinner
         * on the new item.
         */
        private void restoreRefreshAnimation() {
            if (mIsRefreshing) {
                startRefreshAnimation();
            }
        }
    }
}
