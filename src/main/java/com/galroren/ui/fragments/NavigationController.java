/*
 * Drives screen switching for one activity by swapping fragments into a single container view and
 * keeping the navigation drawer selection and the action bar in step. Top-level screens go through
 * showTopLevelFragment, which clears the back stack and leaves the new screen as the only back
 * stack entry, while the dashboard sits underneath with no entry of its own. Secondary screens are
 * pushed on top with a slide animation and their own entry. Every transaction passes through
 * showFragment, and each back stack change calls updateActionBarState, which takes the title from
 * the top added fragment's IRequireActionBar or hides the bar. The notification overloads first
 * try to give the notification to a fragment that is already added before they build a new one.
 */
package com.galroren.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.offline.battery.Battery;
import com.galroren.core.utils.Check;
import com.galroren.pushes.GalroRenNotification;
import com.galroren.ui.FAQ.FaqDetailsFragment;
import com.galroren.ui.FAQ.FaqFragment;
import com.galroren.ui.ICanConsumeBackPressed;
import com.galroren.ui.MainActivity;
import com.galroren.ui.coach.CoachFragment;
import com.galroren.ui.coach.CoachSelectionFragment;
import com.galroren.ui.dashboard.DashboardFragment;
import com.galroren.ui.deviceSettings.AddDeviceFragment;
import com.galroren.ui.deviceSettings.DeviceSettingsFragment;
import com.galroren.ui.deviceSettings.LocateDeviceFragment;
import com.galroren.ui.deviceSettings.NotificationSettingsFragment;
import com.galroren.ui.deviceSettings.SweetSpotFragment;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.feeds.FeedFragment;
import com.galroren.ui.profile.UserFragment;
import com.galroren.ui.watcher.SelectCommunityUserFragment;
import com.galroren.ui.watcher.SelectContactFragment;
import com.galroren.ui.watcher.WatcherFragment;
import com.galroren.ui.watcher.WatcherMessagesFragment;

import java.util.List;

// TODO The controller might be handling too much stuff.. Make a review based on the supported screens in the app, maybe split it.
/**
 * Controls screens switching in the app. Should be used only in Activity classes as they can have state.
 */
public class NavigationController {

    /**
     * Each tag serves as both the fragment tag and the back stack entry name, so
     * findFragmentByTag, popBackStack(tag, 0) and the single-entry check in showTopLevelFragment
     * all match on the same string.
     */
    private static final String TAG_FRAGMENT_DASHBOARD = "TAG_FRAGMENT_DASHBOARD";
    private static final String TAG_FRAGMENT_WATCHERS = "TAG_FRAGMENT_WATCHERS";
    private static final String TAG_FRAGMENT_FEED = "TAG_FRAGMENT_FEED";
    private static final String TAG_FRAGMENT_DEVICE_SETTINGS = "TAG_FRAGMENT_DEVICE_SETTINGS";
    private static final String TAG_FRAGMENT_COACH = "TAG_FRAGMENT_COACH";
    private static final String TAG_FRAGMENT_COACH_SELECTION = "TAG_FRAGMENT_COACH_SELECTION";
    private static final String TAG_FRAGMENT_FAQ = "TAG_FRAGMENT_FAQ";
    private static final String TAG_FRAGMENT_FAQ_DETAILS = "TAG_FRAGMENT_FAQ_DETAILS";
    private static final String TAG_FRAGMENT_USER = "TAG_FRAGMENT_USER";
    private static final String TAG_FRAGMENT_MESSAGES = "TAG_FRAGMENT_MESSAGES";
    private static final String TAG_FRAGMENT_SELECT_COMMUNITY_USER = "TAG_FRAGMENT_SELECT_COMMUNITY_USER";
    private static final String TAG_FRAGMENT_SELECT_CONTACT = "TAG_FRAGMENT_SELECT_CONTACT";
    private static final String TAG_FRAGMENT_ADD_DEVICE = "TAG_FRAGMENT_ADD_DEVICE";
    private static final String TAG_FRAGMENT_SWEET_SPOT = "TAG_FRAGMENT_SWEET_SPOT";
    private static final String TAG_FRAGMENT_NOTIFICATION_SETTINGS = "TAG_FRAGMENT_NOTIFICATION_SETTINGS";
    private static final String TAG_FRAGMENT_LOCATE_DEVICE = "TAG_FRAGMENT_LOCATE_DEVICE";
    private static final String TAG_FRAGMENT_ADD_WATCHER = "TAG_FRAGMENT_ADD_WATCHER";

    private final AppCompatActivity mHostingActivity;
    private final int mFragmentContainerViewId;
    /**
     * Read once at construction, so later changes to the activity title are not picked up.
     * setTitle falls back to this value when it is given null.
     */
    private final CharSequence mDefaultTitle;
    /**
     * Set before each navigation so the highlighted drawer item follows the screen group. For
     * example, messages, contact selection and community user selection all highlight the watchers
     * item.
     */
    private FragmentDrawer mFragmentDrawer;

    /**
     * Constructor.
     * @param hostingActivity - Hosting activity.
     * @param fragmentContainerViewId - ID of the view, where app screens will be replaced.
     */
    public NavigationController(
            @NonNull AppCompatActivity hostingActivity,
            int fragmentContainerViewId,
            Bundle savedInstanceState,
            FragmentDrawer fragmentDrawer
    ) {
        Check.Argument.isNotNull(hostingActivity, "hostingActivity");
        mHostingActivity = hostingActivity;
        mFragmentContainerViewId = fragmentContainerViewId;
        mDefaultTitle = mHostingActivity.getTitle();
        mFragmentDrawer = fragmentDrawer;

        // Setup listener to update the action bar for back stack changes (we don't need to update for replaces).
        mHostingActivity.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Fires once a push or pop has actually run, including pops queued by
                // popBackStack, so the bar reflects whichever fragment ends up on top. A
                // transaction committed without a back stack entry does not change the stack and
                // is handled in showFragment instead.
                updateActionBarState();
            }
        });

        setupActionBar();

        // On recreation the fragment manager restores the earlier fragments and back stack by
        // itself. Calling showDashboardScreen here would find the restored dashboard and pop the
        // restored stack, so only the bar is refreshed.
        if (savedInstanceState == null) {
            // First show up, show the dashboard screen
            showDashboardScreen();
        }
        else {
            // Just update the action bar in case, 1 screen already exists.
            updateActionBarState();
        }
    }

    public void setTitle(String title)
    {
        // getSupportActionBar is dereferenced directly, so the hosting activity must have an
        // action bar set up before any title or bar update runs.
        mHostingActivity.getSupportActionBar().setTitle(title == null ? mDefaultTitle : title);
    }

    public void showDashboardScreen()
    {
        // showTopLevelFragment clears the back stack, and the dashboard fragment is created only
        // when none is added yet.
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DASHBOARD_POSITION);
        showTopLevelFragment(TAG_FRAGMENT_DASHBOARD, new CreateFragmentCallback<DashboardFragment>() {
            @Override
            public DashboardFragment createFragment() {
                return DashboardFragment.newInstance();
            }
        });
    }

    public void showDashboardScreen(@NonNull final GalroRenNotification notification)
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DASHBOARD_POSITION);
        // These pops are only queued, but the dashboard has no back stack entry, so it is still
        // found by tag before they run. The lookup expects a dashboard to have been added earlier,
        // as the constructor does on first launch.
        popupAllFragmentsButDashboard();
        DashboardFragment dashboardFragment = (DashboardFragment)mHostingActivity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_DASHBOARD);
        dashboardFragment.showPushNotificationPopup(notification);
    }

    public void showWatchersScreen()
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
        showTopLevelFragment(TAG_FRAGMENT_WATCHERS, new CreateFragmentCallback<WatcherFragment>(){
            @Override
            public WatcherFragment createFragment() {
                return WatcherFragment.newInstance();
            }
        });
    }

    public void showWatchersScreen(@NonNull final GalroRenNotification notification)
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
        WatcherFragment watcherFragment = (WatcherFragment)mHostingActivity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_WATCHERS);
        if (watcherFragment != null) {
            // Flag 0 keeps the watchers entry and queues pops only for what was pushed above it,
            // such as a messages screen.
            mHostingActivity.getSupportFragmentManager().popBackStack(TAG_FRAGMENT_WATCHERS, 0);
            // If the existing fragment rejects the notification, control falls through to
            // showTopLevelFragment, whose callback builds a watchers fragment carrying it, but
            // only if that method decides to create one.
            if (watcherFragment.canHandlePushNotification(notification)){
                watcherFragment.showPushNotificationPopup(notification);
                return;
            }
        }
        showTopLevelFragment(TAG_FRAGMENT_WATCHERS, new CreateFragmentCallback<WatcherFragment>(){
            @Override
            public WatcherFragment createFragment() {
                return WatcherFragment.newInstance(notification);
            }
        });

    }

    public void showFeedScreen()
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_FEEDS_POSITION);
        showTopLevelFragment(TAG_FRAGMENT_FEED, new CreateFragmentCallback<FeedFragment>(){
            @Override
            public FeedFragment createFragment() {
                return FeedFragment.newInstance();
            }
        });
    }

    public void showFeedScreen(@NonNull final GalroRenNotification notification)
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_FEEDS_POSITION);
        FeedFragment feedFragmet =(FeedFragment) mHostingActivity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_FEED);

        // With no feed added, a new one carrying the notification is built. Otherwise the existing
        // fragment shows the notification in place, and the back stack and drawer-selected screen
        // are left as they are.
        if (feedFragmet == null){
            showTopLevelFragment(TAG_FRAGMENT_FEED, new CreateFragmentCallback<FeedFragment>(){
                @Override
                public FeedFragment createFragment() {
                    return FeedFragment.newInstance(notification);
                }
            });
        }
        else
        {
            feedFragmet.showPushNotificationPopup(notification);
        }
    }

    public void showDeviceSettingsScreen(final Battery libBattery)
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DEVICE_POSITION);
        // libBattery is captured by the callback and reaches a fragment only if a new one is
        // built. When device settings is already the sole back stack entry, the method returns
        // early and the argument goes unused.
        showTopLevelFragment(TAG_FRAGMENT_DEVICE_SETTINGS, new CreateFragmentCallback<DeviceSettingsFragment>() {
            @Override
            public DeviceSettingsFragment createFragment() {
                return DeviceSettingsFragment.newInstance(libBattery);
            }
        });
    }

    public void showCoachScreen()
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_COACH_POSITION);
        showTopLevelFragment(TAG_FRAGMENT_COACH, new CreateFragmentCallback<CoachFragment>() {
            @Override
            public CoachFragment createFragment() {
                return CoachFragment.newInstance();
            }
        });
    }

    public void showCoachSelectionScreen()
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_COACH_POSITION);
        // Secondary screens are pushed over the current screen with their own back stack entry and
        // nothing is popped first, so back returns to the screen that was underneath.
        showFragment(new FragmentChange(CoachSelectionFragment.newInstance(), TAG_FRAGMENT_COACH_SELECTION).animated());
    }

    public void showFAQScreen()
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_FAQ_POSITION);
        showTopLevelFragment(TAG_FRAGMENT_FAQ, new CreateFragmentCallback<FaqFragment>() {
            @Override
            public FaqFragment createFragment() {
                return FaqFragment.newInstance();
            }
        });
    }

    public void showFAQDetailsScreen(@NonNull final String question, @NonNull final String answer)
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_FAQ_POSITION);
        showFragment(new FragmentChange(FaqDetailsFragment.newInstance(question, answer), TAG_FRAGMENT_FAQ_DETAILS).animated());
    }

    public void showUserScreen(final MainActivity activity) {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_PROFILE_POSITION);
        showTopLevelFragment(TAG_FRAGMENT_USER, new CreateFragmentCallback<UserFragment>() {
            @Override
            public UserFragment createFragment() {
                // The caller's activity, not the hosting activity field, is passed to the factory.
                return UserFragment.newInstance(activity);
            }
        });
    }

    public void showMessagesScreen(long otherUserId) {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
        showFragment(new FragmentChange(WatcherMessagesFragment.newInstance(otherUserId), TAG_FRAGMENT_MESSAGES).animated());
    }

    public void showMessagesScreen(@NonNull final GalroRenNotification notification)
    {
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
        WatcherMessagesFragment watcherMassageFragment = (WatcherMessagesFragment)mHostingActivity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MESSAGES);
        if (watcherMassageFragment != null) {
            // An open messages fragment that accepts the notification shows it in place. One that
            // rejects it is popped synchronously, so it is gone before the queued steps below run.
            if (watcherMassageFragment.canHandlePushNotification(notification)){
                watcherMassageFragment.showPushNotificationPopup(notification);
                return;
            }
            hideCurrentScreen();
        }

        WatcherFragment watcherFragment = (WatcherFragment)mHostingActivity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_WATCHERS);
        // With no watchers fragment, showWatchersScreen queues a stack clear and then the watchers
        // screen as the sole entry. The pop and push below are queued after those, so the final
        // stack is watchers and then messages.
        if (watcherFragment == null) {
            showWatchersScreen();
        }
        // Runs in queue order after any transaction from showWatchersScreen and drops whatever is
        // above the watchers entry, so messages always lands directly on watchers.
        mHostingActivity.getSupportFragmentManager().popBackStack(TAG_FRAGMENT_WATCHERS, 0);
        showFragment(new FragmentChange(WatcherMessagesFragment.newInstance(notification), TAG_FRAGMENT_MESSAGES).animated());
    }

    public void showSelectCommunityUserScreen(){
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
        // The screen view is tracked before the transaction is committed, so it is recorded even
        // though the fragment appears later.
        Analytics.trackScreenWatcherAddAWatcherCommunity();
        showFragment(new FragmentChange(SelectCommunityUserFragment.newInstance(), TAG_FRAGMENT_SELECT_COMMUNITY_USER).animated());
    }

    public void showSelectContactScreen(){
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
        Analytics.trackScreenWatcherAddAWatcherContacts();
        showFragment(new FragmentChange(SelectContactFragment.newInstance(), TAG_FRAGMENT_SELECT_CONTACT).animated());
    }

    public void showAddDeviceScreen(){
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DEVICE_POSITION);
        showFragment(new FragmentChange(AddDeviceFragment.newInstance(), TAG_FRAGMENT_ADD_DEVICE).animated());
    }

    public void showSweetSpotScreen(){
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DEVICE_POSITION);
        showFragment(new FragmentChange(SweetSpotFragment.newInstance(), TAG_FRAGMENT_SWEET_SPOT).animated());
    }

    public void showNotificationSettingsScreen(){
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DEVICE_POSITION);
        showFragment(new FragmentChange(NotificationSettingsFragment.newInstance(), TAG_FRAGMENT_NOTIFICATION_SETTINGS).animated());
    }

    public void showLocateDeviceScreen(){
        mFragmentDrawer.setSelectedItem(FragmentDrawer.NAVIGATION_DRAWER_DEVICE_POSITION);
        showFragment(new FragmentChange(LocateDeviceFragment.newInstance(), TAG_FRAGMENT_LOCATE_DEVICE).animated());
    }

    public void hideCurrentScreen()
    {
        // Pops synchronously, so the previous screen is back and the bar listener has already run
        // when this returns. With an empty back stack nothing is popped, and the false result is
        // ignored.
        mHostingActivity.getSupportFragmentManager().popBackStackImmediate();
    }


    /**
     * Shows a fragment in the hosting view. This guarantees to remove the current top level fragment and replace it with the new one.
     * @param tag - Tag of the fragment.
     * @param createCallback - Callback to create the fragment, used only if it has to be created.
     */
    private <T extends Fragment> void showTopLevelFragment(
            @NonNull final String tag,
            @NonNull final CreateFragmentCallback<T> createCallback
    )
    {
        Check.Argument.isNotNull(tag, "tag");

        // Special case for the Dashboard tab.
        boolean isDashboard = TAG_FRAGMENT_DASHBOARD.equals(tag);

        FragmentManager fm = mHostingActivity.getSupportFragmentManager();

        if (isDashboard){
            // Check whether dashboard already exists in the fragments and just don't do any operation.
            Fragment dashboard = fm.findFragmentByTag(TAG_FRAGMENT_DASHBOARD);
            // An existing dashboard is never recreated. If the back stack has entries they are
            // cleared, which uncovers the dashboard kept beneath them, and the method returns.
            if (dashboard != null)
            {
                if (fm.getBackStackEntryCount() != 0){
                    popupAllFragmentsButDashboard();
                }
                return;
            }
        }

        // Check the top most fragment and if the new fragment means to replace the main fragment
        // in place, don't do anything (avoid unnecessary transition and dropping of opened popup
        // dialogs).
        else if (fm.getBackStackEntryCount() == 1 && tag.equals(fm.getBackStackEntryAt(0).getName())) {
            // For example, if the back stack holds only TAG_FRAGMENT_FEED and showFeedScreen is
            // called again, the count is 1 and entry 0 matches, so nothing is committed. With
            // coach selection above the coach entry the count is 2, and the coach screen is
            // rebuilt.
            return;
        }

        // Just remove all fragments from the backstack, back button will exit the application from
        // the dashboard tab.
        popupAllFragmentsButDashboard();

        // The factory runs only here, after both early returns, so any arguments captured by the
        // callback are used only when a fragment is actually built.
        FragmentChange change = new FragmentChange(createCallback.createFragment(), tag);
        // Without its own entry, the dashboard is never removed by popupAllFragmentsButDashboard
        // or by back presses, so it stays as the base under every other top-level screen.
        if (isDashboard){
            // Remove the dashboard from the back stack in order to have it correctly handle the back
            // button when it's set in place.
            change = change.withoutBackStack();
        }
        // The pops queued above run before this transaction because the fragment manager executes
        // queued operations in commit order.
        showFragment(change);
    }

    /**
     * Shows a fragment in the hosting view.
     */
    private void showFragment(FragmentChange change)
    {
        Check.Argument.isNotNull(change, "change");

        FragmentManager fm = mHostingActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (change.isAnimated())
        {
            // The arguments are the enter, exit, pop-enter and pop-exit animations: a new screen
            // slides in from the right, and popping it reverses the motion.
            transaction = transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,R.anim.slide_in_left, R.anim.slide_out_right);
        }

        switch (change.getOperation())
        {
            case REPLACE:
                // REPLACE removes the fragments currently added to the container before adding the
                // new one, while ADD keeps them underneath.
                transaction = transaction.replace(mFragmentContainerViewId, change.getFragment(), change.getTag());
                break;
            case ADD:
                transaction = transaction.add(mFragmentContainerViewId, change.getFragment(), change.getTag());
                break;
            default:
                // Any other operation value throws here and nothing is committed.
                throw new UnsupportedOperationException(String.format("Unsupported operation type %s.", change.getOperation()));
        }

        if (change.addToBackStack())
        {
            // The tag becomes the entry name that later pops match. commitAllowingStateLoss allows
            // navigation after the activity has saved its state, but the change is then absent if
            // the activity is restored from that state. The bar is updated later by the back stack
            // listener.
            transaction.addToBackStack(change.getTag()).commitAllowingStateLoss();
        }
        else
        {
            transaction.commitAllowingStateLoss();
            // This commit does not change the back stack, so pending transactions, including pops
            // queued earlier, are executed now, and the new fragment drives the bar directly.
            fm.executePendingTransactions();
            updateActionBarState(change.getFragment());
        }
    }

    /**
     * Pops all the fragments from the backstack, except Dashboard.
     */
    private void popupAllFragmentsButDashboard() {
        FragmentManager fm = mHostingActivity.getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // Each popBackStack call queues one pop. For example, with 3 entries the condition sees 3,
        // 2 and 1, queues three pops and stops at 0, leaving only fragments added without an
        // entry, such as the dashboard.
        while(backStackCount-- != 0)
            fm.popBackStack();
    }

    /**
     * Gets the current visible top most fragment.
     * @return Visible top most fragment.
     */
    private Fragment getFirstVisibleFragment()
    {
        FragmentManager fm = mHostingActivity.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null)
        {
            // Walks the manager's list from the end and returns the last visible fragment, or null
            // when the list is null or no fragment in it is visible.
            for(int i = fragments.size() - 1; i >= 0; i--)
            {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }

        return null;
    }

    private void setupActionBar()
    {
    }

    /**
     * Sets up the action bar according to the given fragment.
     * @param fragment - Current top most fragment in the stack.
     */
    private void updateActionBarState(Fragment fragment)
    {
        // A null fragment fails instanceof and hides the bar. A fragment without the interface
        // also hides it. A fragment with it sets the title and shows the bar.
        if (fragment instanceof IRequireActionBar)
        {
            IRequireActionBar iRequireActionBar = (IRequireActionBar) fragment;
            setTitle(iRequireActionBar.getTitle());
            mHostingActivity.getSupportActionBar().show();
        }
        else
        {
            mHostingActivity.getSupportActionBar().hide();
        }
    }

    /**
     * Updates the action bar to reflect any requirements of the current top most added fragment, by looking at its interfaces.
     */
    private void updateActionBarState()
    {
        FragmentManager fm = mHostingActivity.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null)
        {
            for(int i = fragments.size() - 1; i >= 0; i--)
            {
                Fragment fragment = fragments.get(i);
                // Chooses the last added fragment in the list, not the last visible one. If no
                // fragment is added, or the list is null, the bar is left unchanged.
                if (fragment != null && fragment.isAdded()) {
                    updateActionBarState(fragment);
                    return;
                }
            }
            return;
        }
    }

    /**
     * Dispatches the input back button press event to one of the visible fragments that can
     * consume back button events.
     * @return <code>true</code> if the event was consumed by a fragment or <code>false</code> otherwise.
     */
    public boolean backPressConsumedByFragment()
    {
        FragmentManager fm = mHostingActivity.getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null)
        {
            for(Fragment fragment : fragments)
            {
                // Scans from the start of the list and stops at the first visible fragment that
                // implements the interface, returning its answer as is. Later matching fragments
                // are not asked, even when the first one returns false.
                if (fragment != null && fragment.isVisible() && fragment instanceof ICanConsumeBackPressed)
                {
                    ICanConsumeBackPressed consumeBackPressed = (ICanConsumeBackPressed)fragment;
                    return consumeBackPressed.onBackPressed();
                }
            }
        }

        return false;
    }

    /**
     * Defers construction so that showTopLevelFragment builds a fragment at most once, and only
     * after it has ruled out reusing the current screen.
     */
    private interface CreateFragmentCallback<T extends Fragment>
    {
        T createFragment();
    }
}
