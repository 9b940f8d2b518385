package com.galroren.core.loaders;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;

import com.galroren.core.ExceptionService;
import com.galroren.core.Registry;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.offline.DetailedContact;
import com.galroren.core.offline.battery.Battery;
import com.galroren.core.offline.dashboard.Dashboard;
import com.galroren.core.offline.events.Event;
import com.galroren.core.offline.messages.Messages;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.offline.watchers.CommunityUser;
import com.galroren.core.offline.watchers.Watchers;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ContactUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the loaders of the screens. Each loader reads its data from the offline providers in
 * Registry on a background thread, delivers it on the UI thread, and loads again whenever the data
 * changes: NotificationManager tells it of changes to the local data (a sync ends with
 * DATA_CHANGED, which reaches them all), the contacts provider of changes to the contacts.
 *
 * A loader lives from its creation until destroy is called; the screens create theirs when resumed
 * and destroy them when paused.
 */
public final class LoaderCreator {

    /**
     * A loader made by LoaderCreator.
     */
    public interface ILoader {
        /**
         * Stops the loader and drops its data; onLoaderReset is called if data was delivered.
         */
        void destroy();
    }

    /**
     * Every loader gets an id of its own, as several screens share their activity's
     * LoaderManager.
     */
    private static final AtomicInteger mNextLoaderId = new AtomicInteger(1);

    private LoaderCreator() {
    }

    /**
     * The current user's profile, for the navigation drawer; null while nobody is signed in.
     */
    public static ILoader createDrawerLoader(@NonNull Context context,
                                             @NonNull LoaderManager loaderManager,
                                             @NonNull SimplifiedLoaderCallbacks<UserProfile> callbacks) {
        return createProfileLoader(context, loaderManager, callbacks);
    }

    /**
     * The current user's profile; null while nobody is signed in.
     */
    public static ILoader createProfileLoader(@NonNull Context context,
                                              @NonNull LoaderManager loaderManager,
                                              @NonNull SimplifiedLoaderCallbacks<UserProfile> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<UserProfile>(context, NotificationType.PROFILE_CHANGED) {
            @Override
            protected UserProfile loadData() {
                return Registry.iProvideOfflineProfile().get().getUserProfile();
            }
        });
    }

    /**
     * The current battery; null when there is none.
     */
    public static ILoader createBatteryLoader(@NonNull Context context,
                                              @NonNull LoaderManager loaderManager,
                                              @NonNull SimplifiedLoaderCallbacks<Battery> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<Battery>(context, NotificationType.BATTERY_CHANGED) {
            @Override
            protected Battery loadData() {
                return Registry.iProvideOfflineBattery().get().getBattery();
            }
        });
    }

    /**
     * The event feed. Comments show their authors, and new watcher events the watcher, so profile
     * and watcher changes reload it too.
     */
    public static ILoader createEventsLoader(@NonNull Context context,
                                             @NonNull LoaderManager loaderManager,
                                             @NonNull SimplifiedLoaderCallbacks<List<Event>> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<List<Event>>(context,
                NotificationType.EVENT_CHANGED, NotificationType.PROFILE_CHANGED, NotificationType.WATCHER_CHANGED) {
            @Override
            protected List<Event> loadData() {
                return Registry.iProvideOfflineEvents().get().getEvents();
            }
        });
    }

    /**
     * The conversation between the current user and the user otherUserId.
     */
    public static ILoader createMessagesLoader(@NonNull Context context,
                                               @NonNull LoaderManager loaderManager,
                                               final long otherUserId,
                                               @NonNull SimplifiedLoaderCallbacks<Messages> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<Messages>(context,
                NotificationType.MESSAGE_CHANGED, NotificationType.WATCHER_CHANGED) {
            @Override
            protected Messages loadData() {
                return Registry.iProvideOfflineMessages().get().getMessages(otherUserId);
            }
        });
    }

    /**
     * The community users; an empty list while nobody is signed in.
     */
    public static ILoader createCommunityUsersLoader(@NonNull Context context,
                                                     @NonNull LoaderManager loaderManager,
                                                     @NonNull SimplifiedLoaderCallbacks<List<CommunityUser>> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<List<CommunityUser>>(context, NotificationType.WATCHER_CHANGED) {
            @Override
            protected List<CommunityUser> loadData() {
                return Registry.iProvideOfflineWatchers().get().getCommunityUsers();
            }
        });
    }

    /**
     * The watchers and invitations. Each watcher carries its count of unread messages, so message
     * changes reload it too.
     */
    public static ILoader createWatchersLoader(@NonNull Context context,
                                               @NonNull LoaderManager loaderManager,
                                               @NonNull SimplifiedLoaderCallbacks<Watchers> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<Watchers>(context,
                NotificationType.WATCHER_CHANGED, NotificationType.MESSAGE_CHANGED) {
            @Override
            protected Watchers loadData() {
                return Registry.iProvideOfflineWatchers().get().getWatchers();
            }
        });
    }

    /**
     * The contacts of the device with a phone number or an email, sorted by name. Reloads when the
     * contacts change.
     */
    public static ILoader createContactsLoader(@NonNull Context context,
                                               @NonNull LoaderManager loaderManager,
                                               @NonNull SimplifiedLoaderCallbacks<List<DetailedContact>> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new ContactsLoader(context));
    }

    /**
     * The dashboard, made of the profile, the consumption, the watchers, their messages and the
     * challenges.
     */
    public static ILoader createDashboardLoader(@NonNull Context context,
                                                @NonNull LoaderManager loaderManager,
                                                @NonNull SimplifiedLoaderCallbacks<Dashboard> callbacks) {
        Check.Argument.isNotNull(context, "context");

        return create(loaderManager, callbacks, new OfflineLoader<Dashboard>(context,
                NotificationType.PROFILE_CHANGED,
                NotificationType.CONSUMPTION_CHANGED,
                NotificationType.WATCHER_CHANGED,
                NotificationType.MESSAGE_CHANGED,
                NotificationType.CHALLENGE_CHANGED) {
            @Override
            protected Dashboard loadData() {
                return Registry.iProvideOfflineDashboard().get().getDashboard();
            }
        });
    }

    /**
     * Starts the loader in loaderManager under a new id. The loader was made on the UI thread, as
     * its change watching needs.
     */
    private static <T> ILoader create(@NonNull final LoaderManager loaderManager,
                                      @NonNull final SimplifiedLoaderCallbacks<T> callbacks,
                                      @NonNull final DataLoader<T> loader) {
        Check.Argument.isNotNull(loaderManager, "loaderManager");
        Check.Argument.isNotNull(callbacks, "callbacks");
        Check.Argument.isNotNull(loader, "loader");

        final int loaderId = mNextLoaderId.getAndIncrement();
        loaderManager.initLoader(loaderId, null, new LoaderManager.LoaderCallbacks<T>() {
            @Override
            public Loader<T> onCreateLoader(int id, Bundle args) {
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<T> loader, T data) {
                callbacks.onLoadFinished(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<T> loader) {
                callbacks.onLoaderReset(loader);
            }
        });

        return new ILoader() {
            @Override
            public void destroy() {
                loaderManager.destroyLoader(loaderId);
            }
        };
    }

    /**
     * Loads in the background and keeps the last result, handing it again when restarted. A load
     * that fails is reported and delivers nothing, so the data delivered before stays shown.
     * Watching for changes starts with the first start and ends with the reset.
     */
    private abstract static class DataLoader<T> extends AsyncTaskLoader<T> {
        private T mData;
        private boolean mHasData;
        private boolean mIsWatching;
        /**
         * Set by a failed load, on its background thread, and read by the delivery of that same
         * load, on the UI thread; loads of one loader never overlap.
         */
        private volatile boolean mLastLoadFailed;

        DataLoader(@NonNull Context context) {
            super(context);

            mData = null;
            mHasData = false;
            mIsWatching = false;
            mLastLoadFailed = false;
        }

        /**
         * Runs on a background thread.
         */
        protected abstract T loadData();

        /**
         * From now on, call onContentChanged on the UI thread when the data changes.
         */
        protected abstract void startWatching();

        protected abstract void stopWatching();

        @Override
        public T loadInBackground() {
            try {
                T data = loadData();
                mLastLoadFailed = false;
                return data;
            } catch (Exception exception) {
                mLastLoadFailed = true;
                ExceptionService.handleBackgroundException(exception);
                return null;
            }
        }

        @Override
        public void deliverResult(T data) {
            if (isReset()) {
                return;
            }
            if (mLastLoadFailed) {
                mLastLoadFailed = false;
                return;
            }

            mData = data;
            mHasData = true;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        protected void onStartLoading() {
            if (!mIsWatching) {
                startWatching();
                mIsWatching = true;
            }

            if (mHasData) {
                super.deliverResult(mData);
            }
            // A change while stopped was kept by onContentChanged, and is loaded now.
            if (takeContentChanged() || !mHasData) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        protected void onReset() {
            super.onReset();

            onStopLoading();
            if (mIsWatching) {
                stopWatching();
                mIsWatching = false;
            }
            mData = null;
            mHasData = false;
        }
    }

    /**
     * Loads from the offline store and reloads on the given notifications, their child types
     * included.
     */
    private abstract static class OfflineLoader<T> extends DataLoader<T> {
        private final NotificationType[] mNotificationTypes;
        private NotificationManager.RegisteredNotification mRegisteredNotification;

        /**
         * NotificationManager calls its receivers on the UI thread.
         */
        private final NotificationManager.INotificationReceiver mNotificationReceiver = new NotificationManager.INotificationReceiver() {
            @Override
            public void onNotification(NotificationType notificationType) {
                onContentChanged();
            }
        };

        OfflineLoader(@NonNull Context context, @NonNull NotificationType... notificationTypes) {
            super(context);

            Check.Argument.isNotEmpty(notificationTypes, "notificationTypes");

            mNotificationTypes = notificationTypes;
            mRegisteredNotification = null;
        }

        @Override
        protected void startWatching() {
            mRegisteredNotification = NotificationManager.registerNotificationReceiver(mNotificationReceiver, mNotificationTypes);
        }

        @Override
        protected void stopWatching() {
            mRegisteredNotification.unregister();
            mRegisteredNotification = null;
        }
    }

    /**
     * Loads the contacts of the device and reloads when the contacts provider reports a change.
     */
    private static final class ContactsLoader extends DataLoader<List<DetailedContact>> {
        /**
         * Made with the loader, on the UI thread, so that it reports changes there.
         */
        private final ForceLoadContentObserver mObserver;

        ContactsLoader(@NonNull Context context) {
            super(context);

            mObserver = new ForceLoadContentObserver();
        }

        @Override
        protected List<DetailedContact> loadData() {
            return ContactUtils.getDetailedContacts();
        }

        @Override
        protected void startWatching() {
            getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
        }

        @Override
        protected void stopWatching() {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
        }
    }
}
