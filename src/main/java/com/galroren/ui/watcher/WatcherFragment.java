/*
 * Shows the user's watchers and pending watcher invitations in a list, with a floating menu to add
 * more from contacts or community users. On resume it starts a loader whose callbacks feed
 * showWatchers, which switches between the empty view and the list; on pause the loader is
 * destroyed. A long press on a row wraps the item in a delete holder kept in mWatcherToDelete and
 * reveals the action bar delete item, and choosing that item runs the holder's delete and clears
 * the state. Navigation goes through the attached activity's navigation controller, and
 * new-watcher push notifications are claimed and shown as a toast.
 */
package com.galroren.ui.watcher;

import android.Manifest;
import android.app.Activity;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.watchers.AcceptedWatcher;
import com.galroren.core.offline.watchers.WatcherContactInvitation;
import com.galroren.core.offline.watchers.WatcherEmailInvitation;
import com.galroren.core.offline.watchers.WatcherInvitation;
import com.galroren.core.offline.watchers.WatcherUserInvitation;
import com.galroren.core.offline.watchers.Watchers;
import com.galroren.core.updaters.WatcherUpdater;
import com.galroren.core.utils.Check;
import com.galroren.pushes.GalroRenNotification;
import com.galroren.ui.MainActivity;
import com.galroren.ui.PushNotificationHandlerFragment;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.Formatter;
import com.galroren.utils.ListenerFragmentHelper;

/**
 * This fragment allows to manage watchers: invite galroren user as a watcher of current user, delete
 * galroren user's watcher or pending invitation.
 */
public class WatcherFragment extends PushNotificationHandlerFragment implements IRequireActionBar
{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two sides only need to agree.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    public static WatcherFragment newInstance()
    {
        return new WatcherFragment();
    }

    public static WatcherFragment newInstance(@NonNull GalroRenNotification pushNotification)
    {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        WatcherFragment fragment = new WatcherFragment();
        // The arguments bundle is kept by the framework, so the notification stays attached if the
        // fragment is recreated.
        Bundle args = fragment.createArgs(pushNotification);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These views are assigned by the view binder in onCreateView and nulled in onDestroyView, so
     * they may only be used while a view exists.
     */
    @Bind(R.id.fragment_watcher_no_watchers)    View                   noWatchersView;
    @Bind(R.id.list_view)                       ListView               listViewWatcher;
    @Bind(R.id.fam_add_watcher)                 FloatingActionsMenu    famAddWatcher;
    @Bind(R.id.fab_action_add_watcher_community)    FloatingActionButton   fabCommunity;
    @Bind(R.id.fab_action_add_watcher_share)        FloatingActionButton   fabShare;
    @Bind(R.id.fragment_watcher_no_watcher_coach_head_image_view)   ImageView  imageViewCoachHead;

    private WatchersAdapter         mWatchersAdapter;
    private LoaderCreator.ILoader   mWatchersLoader;
    /**
     * Supplies the navigation listener between onAttach and onDetach; getListener calls outside
     * that window cannot reach the navigation controller.
     */
    private final ListenerFragmentHelper<IHaveNavigationController> mListenerFragmentHelper = new ListenerFragmentHelper<>();
    /**
     * Non-null only while a delete is pending: set on a long press, cleared after deleting or when
     * the fragment pauses.
     */
    private BaseWatcherToDelete     mWatcherToDelete = null;
    /**
     * Null until onCreateOptionsMenu runs, which is why both delete-process methods check it
     * before toggling visibility.
     */
    private MenuItem                mMenuItem;


    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_contacts);
    }

    public IHaveNavigationController getListener() {
        return mListenerFragmentHelper.getListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        // Without this the menu callbacks are never invoked, so there would be no delete item to
        // show.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_watcher, container, false);
        ButterKnife.bind(this, view);

        // The adapter is rebuilt with each new view; mAdapterListener routes row actions back into
        // this fragment.
        mWatchersAdapter = new WatchersAdapter(getActivity(), mAdapterListener);
        listViewWatcher.setAdapter(mWatchersAdapter);

        final CoachType coach =
                Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();

        // With no coach set, the coach head image keeps whatever the layout provides.
        if (coach != null){
            imageViewCoachHead.setImageDrawable(this.getResources().getDrawable(Formatter.formatCoachDrawableResId(coach)));
        }



        return view;
    }


    @OnClick(R.id.fab_action_add_watcher_share)
    public void onClickShare() {

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS);

        // If READ_CONTACTS is not granted yet, the request is made and the contact screen opens
        // later from onRequestPermissionsResult; otherwise it opens immediately.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            getListener().getNavigationController().showSelectContactScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // An empty result array means the request was interrupted; a denial or an
                // interrupted request leaves the user on this screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getListener().getNavigationController().showSelectContactScreen();

                }
                return;
            }
        }
    }

    @OnClick(R.id.fab_action_add_watcher_community)
    public void onClickCommunity() {
        getListener().getNavigationController().showSelectCommunityUserScreen();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenWatcher();

        // A fresh loader is created on each resume and destroyed in onPause, so list updates
        // arrive only while the fragment is in the foreground.
        mWatchersLoader = LoaderCreator.createWatchersLoader(getActivity(),
                getActivity().getLoaderManager(),
                mWatchersCallbacks);

        ((MainActivity) getActivity()).updateDrawerSelection(FragmentDrawer.NAVIGATION_DRAWER_WATCHERS_POSITION);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Safe to call here because onResume always runs before onPause and assigns the loader.
        mWatchersLoader.destroy();

        // Collapses the add menu so it is not left open when the user returns.
        famAddWatcher.collapse();

        // Any pending delete is dropped on leaving, which hides the delete item and prevents a
        // stale selection from being deleted later.
        finishDeleteProcess();
    }

    @Override
    public boolean canHandlePushNotification(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        // Only new-watcher notifications are claimed; every other type is left to other handlers.
        return pushNotification.getNotificationType().intValue() == GalroRenNotification.NEW_WATCHER;
    }

    @Override
    public void showPushNotificationPopup(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        Toast.makeText(getActivity(), R.string.push_notification_popup_new_watcher, Toast.LENGTH_LONG)
                .show();
    }

    private void showWatchers(Watchers watchers) {

        // Null comes from onLoaderReset, and an empty result means there is nothing to list; both
        // show the empty view and expand the add menu to prompt an invitation.
        if (watchers == null || watchers.isEmpty()) {
            noWatchersView.setVisibility(View.VISIBLE);
            listViewWatcher.setVisibility(View.GONE);

            mWatchersAdapter.clear();

            // открываем меню
            famAddWatcher.expand();

        } else {
            noWatchersView.setVisibility(View.GONE);
            listViewWatcher.setVisibility(View.VISIBLE);

            // A non-empty result replaces the adapter's contents and shows the list.
            mWatchersAdapter.setWatchers(watchers);
        }
    }

    /**
     * Start deleting process
     */
    private void startDeleteProcess(BaseWatcherToDelete watcherToDelete) {
        // Reveals the delete action; the holder is stored so that a later menu tap knows what to
        // delete.
        if (mMenuItem != null)
            mMenuItem.setVisible(true);

        mWatcherToDelete = watcherToDelete;
    }

    /**
     * Finish deleting process
     */
    private void finishDeleteProcess() {
        // Hides the delete action and forgets the selection; called after a delete and on pause.
        if (mMenuItem != null)
            mMenuItem.setVisible(false);

        mWatcherToDelete = null;
    }
    /**
     * A pending user invitation is labelled by the invited user's username and deleted by its
     * invitation id.
     */
    private class WatcherUserInvitationToDelete extends BaseWatcherToDelete {

        private final WatcherUserInvitation mInvitation;

        public WatcherUserInvitationToDelete(@NonNull WatcherUserInvitation invitation) {
            Check.Argument.isNotNull(invitation, "invitation");

            mInvitation = invitation;
        }

        @Override
        protected String getTitle() {
            return mInvitation.getUser().getUsername();
        }

        @Override
        protected void onDelete() {
            WatcherUpdater.deleteUserInvitation(mInvitation.getInvitationId());
        }
    }
    /**
     * A contact invitation is labelled by the contact's display name and deleted by its invitation
     * id.
     */
    private class WatcherContactInvitationToDelete extends BaseWatcherToDelete {

        private final WatcherContactInvitation mInvitation;

        public WatcherContactInvitationToDelete(@NonNull WatcherContactInvitation invitation) {
            Check.Argument.isNotNull(invitation, "invitation");

            mInvitation = invitation;
        }

        @Override
        protected String getTitle() {
            return mInvitation.getContact().getDisplayName();
        }

        @Override
        protected void onDelete() {
            WatcherUpdater.deleteContactInvitation(mInvitation.getInvitationId());
        }
    }
    /**
     * An email invitation is labelled by the address and deleted by its invitation id.
     */
    private class WatcherEmailInvitationToDelete extends BaseWatcherToDelete {

        private final WatcherEmailInvitation mInvitation;

        public WatcherEmailInvitationToDelete(@NonNull WatcherEmailInvitation invitation) {
            Check.Argument.isNotNull(invitation, "invitation");

            mInvitation = invitation;
        }

        @Override
        protected String getTitle() {
            return mInvitation.getEmail();
        }

        @Override
        protected void onDelete() {
            WatcherUpdater.deleteEmailInvitation(mInvitation.getInvitationId());
        }
    }
    /**
     * An accepted watcher is removed by its relation id rather than an invitation id.
     */
    private class AcceptedWatcherToDelete extends BaseWatcherToDelete {

        private final AcceptedWatcher mAcceptedWatcher;

        public AcceptedWatcherToDelete(@NonNull AcceptedWatcher acceptedWatcher) {
            Check.Argument.isNotNull(acceptedWatcher, "acceptedWatcher");

            mAcceptedWatcher = acceptedWatcher;
        }

        @Override
        protected String getTitle() {
            return mAcceptedWatcher.getUser().getUsername();
        }

        @Override
        protected void onDelete() {
            WatcherUpdater.deleteWatcher(mAcceptedWatcher.getRelationId());
        }
    }
    /**
     * Each holder captures the item at long-press time, so the later menu tap deletes that item
     * even if the list reloads in between.
     */
    private abstract class BaseWatcherToDelete {

        protected abstract String getTitle();

        protected abstract void onDelete();
    }

    private final WatchersAdapter.Listener mAdapterListener = new WatchersAdapter.Listener() {

        @Override
        public void onShowMessages(long otherUserId) {
            // The row's other user id is passed unchanged to open the message screen.
            getListener().getNavigationController().showMessagesScreen(otherUserId);
        }

        @Override
        public boolean onAcceptedWatcherLongPress(@NonNull AcceptedWatcher acceptedWatcher) {
            BaseWatcherToDelete watcherToDelete = new AcceptedWatcherToDelete(acceptedWatcher);
            startDeleteProcess(watcherToDelete);
            // Returning true consumes the long press so no normal click follows it.
            return true;
        }

        @Override
        public boolean onWatcherInvitationLongPress(@NonNull WatcherInvitation invitation) {
            // Types are tested email, contact, then user; any other invitation subclass leaves
            // this null and returns false, so the long press is not consumed.
            BaseWatcherToDelete watcherToDelete = null;
            if (invitation instanceof WatcherEmailInvitation) {
                watcherToDelete = new WatcherEmailInvitationToDelete((WatcherEmailInvitation) invitation);
            }else if (invitation instanceof WatcherContactInvitation) {
                watcherToDelete = new WatcherContactInvitationToDelete((WatcherContactInvitation) invitation);
            }else if (invitation instanceof WatcherUserInvitation) {
                watcherToDelete = new WatcherUserInvitationToDelete((WatcherUserInvitation) invitation);
            }

            boolean handled;
            if (watcherToDelete != null) {
                startDeleteProcess(watcherToDelete);
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }

    };

    private final SimplifiedLoaderCallbacks<Watchers> mWatchersCallbacks = new SimplifiedLoaderCallbacks<Watchers>()
    {
        @Override
        public void onLoadFinished(Loader<Watchers> loader, Watchers data) {
            // Each finished load redraws the list or the empty state.
            showWatchers(data);
        }

        @Override
        public void onLoaderReset(Loader<Watchers> loader) {
            // On reset the data is no longer valid, so the empty state is shown and the adapter is
            // cleared.
            showWatchers(null);
        }
    };


    // Action bar menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_watcher, menu);
        // Assumes the delete action is the first entry in menu_watcher; after this its visibility
        // is driven by the delete-process methods.
        mMenuItem = menu.getItem(0);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case R.id.menu_watcher_delete:
                // Relies on mWatcherToDelete being set, which holds while the delete item is
                // visible, since only startDeleteProcess shows it.
                mWatcherToDelete.onDelete();
                // Hides the item again and clears the selection so a second tap cannot repeat the
                // delete.
                finishDeleteProcess();
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
