package com.galroren.core.sync;

import android.support.annotation.NonNull;

import com.galroren.core.CoreInitializer;
import com.galroren.core.ExceptionService;
import com.galroren.core.R;
import com.galroren.core.Registry;
import com.galroren.core.SessionToken;
import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.QuestionAlreadyAnsweredException;
import com.galroren.core.sync.offline.ICanSyncOffline;
import com.galroren.core.sync.offline.PendingBatteryChange;
import com.galroren.core.sync.offline.PendingBatteryFirmwareVersionChange;
import com.galroren.core.sync.offline.PendingBatteryLevelChange;
import com.galroren.core.sync.offline.PendingBatteryResistanceChange;
import com.galroren.core.sync.offline.PendingBatterySerialNumberChange;
import com.galroren.core.sync.offline.PendingBatteryVoltageChange;
import com.galroren.core.sync.offline.PendingChallengeAccept;
import com.galroren.core.sync.offline.PendingChallengeRefuse;
import com.galroren.core.sync.offline.PendingConsumptionChange;
import com.galroren.core.sync.offline.PendingContactInvitationDelete;
import com.galroren.core.sync.offline.PendingEmailInvitationDelete;
import com.galroren.core.sync.offline.PendingEventCheer;
import com.galroren.core.sync.offline.PendingEventComment;
import com.galroren.core.sync.offline.PendingLiquidStrengthChange;
import com.galroren.core.sync.offline.PendingMessage;
import com.galroren.core.sync.offline.PendingMessageActionAction;
import com.galroren.core.sync.offline.PendingMessageActionIgnore;
import com.galroren.core.sync.offline.PendingMessageQuestionAnswer;
import com.galroren.core.sync.offline.PendingMessageQuestionIgnore;
import com.galroren.core.sync.offline.PendingReadMessage;
import com.galroren.core.sync.offline.PendingSmokingProfileChange;
import com.galroren.core.sync.offline.PendingTargetChange;
import com.galroren.core.sync.offline.PendingTutorialPointsChange;
import com.galroren.core.sync.offline.PendingUserInvitationDelete;
import com.galroren.core.sync.offline.PendingWatcherContactInvitation;
import com.galroren.core.sync.offline.PendingWatcherDelete;
import com.galroren.core.sync.offline.PendingWatcherEmailInvitation;
import com.galroren.core.sync.offline.PendingWatcherUserInvitation;
import com.galroren.core.sync.online.ICanSyncOnline;
import com.galroren.core.sync.online.OnlineData;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ICanRunOnUIThread;
import com.galroren.core.utils.LooperRunnerOnUIThread;
import com.galroren.core.utils.NetworkConnectionHelper;
import com.galroren.core.utils.SmsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Joins the local store (ICanSyncOffline) and the server (ICanSyncOnline). A sync sends every
 * change still queued locally, marking each one synced as soon as the server took it, then fetches
 * all the data of the account and replaces the local copy with it; listeners then hear
 * DATA_CHANGED.
 *
 * Syncs run one at a time. Queued syncs run in the background, on a thread of their own; a sync
 * queued while another runs is not lost but runs after it, and several such requests make one
 * sync. Sign-in, sign-up and sign-out run on the caller's thread, waiting for a running sync to
 * end. Must be initialized, after NotificationManager and NetworkConnectionHelper, before any
 * other call.
 */
public final class SyncManager {

    /**
     * Told when a queued sync has ended, successfully or not.
     */
    public interface ISyncCallback {
        /**
         * Called on the UI thread.
         */
        void onSyncFinished();
    }

    private static final String TAG = SyncManager.class.getName();

    /**
     * Held for the whole of every sync, sign-in, sign-up and sign-out, so that one runs at a time.
     */
    private static final Object SYNC_LOCK = new Object();

    /**
     * Guards the queue fields below.
     */
    private static final Object QUEUE_LOCK = new Object();

    /**
     * Runs the queued syncs, one after the other. Null until initialize is called.
     */
    private static ExecutorService mExecutor = null;

    private static ICanRunOnUIThread mUIThreadRunner = null;

    /**
     * True from a request until the sync serving it starts; requests meanwhile join it.
     */
    private static boolean mIsSyncQueued = false;

    /**
     * Callbacks of the requests the next queued sync serves.
     */
    private static final List<ISyncCallback> mQueuedCallbacks = new ArrayList<>();

    /**
     * Queues a sync when the connection comes back, to send what was queued while offline.
     */
    private static final NetworkConnectionHelper.ConnectionStateListener CONNECTION_STATE_LISTENER =
            new NetworkConnectionHelper.ConnectionStateListener() {
                @Override
                public void onConnectionStateChanged() {
                    if (NetworkConnectionHelper.isConnected()) {
                        queueSync();
                    }
                }
            };

    private SyncManager() {
    }

    /**
     * Must be called before any other method. Calling it again keeps the running sync thread.
     */
    public static void initialize() {
        synchronized (QUEUE_LOCK) {
            mUIThreadRunner = LooperRunnerOnUIThread.INSTANCE;
            if (mExecutor == null) {
                mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable runnable) {
                        // A daemon, so a sync under way never keeps the process alive.
                        Thread thread = new Thread(runnable, "SyncManager");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
        }
        NetworkConnectionHelper.addConnectionStateListener(CONNECTION_STATE_LISTENER);
    }

    /**
     * Queues a sync in the background. Returns at once.
     */
    public static void queueSync() {
        queue(null);
    }

    /**
     * Queues a sync in the background and calls callback on the UI thread once a sync started
     * after this request has ended, whether it succeeded or not. Returns at once.
     */
    public static void queueSync(@NonNull ISyncCallback callback) {
        Check.Argument.isNotNull(callback, "callback");

        queue(callback);
    }

    /**
     * Starts the session of a user who just signed in: fetches the data of the account with the
     * token and stores it, the token and the user included, in the local store. Runs on the
     * caller's thread, which must not be the UI thread. Any failure is thrown, and nothing is
     * stored then.
     */
    public static void syncSignIn(@NonNull SessionToken token) throws Exception {
        Check.Argument.isNotNull(token, "token");

        startSession(token, false);
    }

    /**
     * As syncSignIn, for a user who just signed up: the store also records that the tutorial is
     * still to be shown.
     */
    public static void syncSignUp(@NonNull SessionToken token) throws Exception {
        Check.Argument.isNotNull(token, "token");

        startSession(token, true);
    }

    /**
     * Ends the session: sends what can still be sent, then clears the data of the user from the
     * local store. Changes the server could not take stay queued. Runs on the caller's thread,
     * which must not be the UI thread.
     */
    public static void syncSignOut() throws Exception {
        ensureInitialized();

        synchronized (SYNC_LOCK) {
            final UpdatableSessionToken token = Registry.iProvideOfflineProfile().get().getSessionToken();
            if (token != null) {
                final ICanSyncOffline offline = Registry.iCanSyncOffline().get();
                final ICanSyncOnline online = Registry.iCanSyncOnline().get();

                try {
                    sendPendingChanges(offline, online, token);
                } catch (final NoInternetConnectionException exception) {
                    Log.w(TAG, "Signing out offline, unsent changes stay queued.");
                }

                // Without data, the update only deletes: the user, the session and everything
                // fetched with it.
                offline.update(token.getCurrent(), null, false);
            }
        }

        NotificationManager.notify(NotificationType.DATA_CHANGED);
    }

    private static void startSession(@NonNull SessionToken token, boolean isSignUp) throws Exception {
        Check.Argument.isNotNull(token, "token");
        ensureInitialized();

        synchronized (SYNC_LOCK) {
            // The server may refresh the token while the data is fetched. The profile in the data
            // carries the token in use at the end, and the update stores it with the user.
            final UpdatableSessionToken updatableToken = new UpdatableSessionToken(token);
            final OnlineData onlineData = Registry.iCanSyncOnline().get().getData(updatableToken);
            Registry.iCanSyncOffline().get().update(updatableToken.getCurrent(), onlineData, isSignUp);
        }

        NotificationManager.notify(NotificationType.DATA_CHANGED);
    }

    private static void queue(ISyncCallback callback) {
        ensureInitialized();

        synchronized (QUEUE_LOCK) {
            if (callback != null) {
                mQueuedCallbacks.add(callback);
            }
            if (!mIsSyncQueued) {
                mIsSyncQueued = true;
                mExecutor.execute(QUEUED_SYNC);
            }
        }
    }

    /**
     * One queued sync. The requests made until it starts are served by it; those made later queue
     * the next one.
     */
    private static final Runnable QUEUED_SYNC = new Runnable() {
        @Override
        public void run() {
            final List<ISyncCallback> callbacks;
            synchronized (QUEUE_LOCK) {
                mIsSyncQueued = false;
                callbacks = new ArrayList<>(mQueuedCallbacks);
                mQueuedCallbacks.clear();
            }

            try {
                synchronized (SYNC_LOCK) {
                    sync();
                }
            } catch (final Exception exception) {
                ExceptionService.handleBackgroundException(exception);
            } finally {
                for (final ISyncCallback callback : callbacks) {
                    mUIThreadRunner.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSyncFinished();
                        }
                    });
                }
            }
        }
    };

    /**
     * Sends the queued changes, then fetches the data, for the signed-in user; does nothing while
     * nobody is signed in. Without a connection it stops where it is: what was sent is marked, the
     * rest waits for the next sync, which the connection coming back queues. The caller holds
     * SYNC_LOCK.
     */
    private static void sync() throws Exception {
        final UpdatableSessionToken token = Registry.iProvideOfflineProfile().get().getSessionToken();
        if (token == null) {
            return;
        }

        final ICanSyncOffline offline = Registry.iCanSyncOffline().get();
        final ICanSyncOnline online = Registry.iCanSyncOnline().get();

        boolean changed = false;
        try {
            changed = sendPendingChanges(offline, online, token);

            final OnlineData onlineData = online.getData(token);
            offline.update(token.getCurrent(), onlineData, false);
            changed = true;
        } catch (final NoInternetConnectionException exception) {
            // Not reported to the crash reports (see IShouldNotBeReported), only logged.
            ExceptionService.handleBackgroundException(exception);
        } finally {
            if (changed) {
                NotificationManager.notify(NotificationType.DATA_CHANGED);
            }
        }
    }

    /**
     * Sends every queued change, oldest first within each kind, and marks each one synced once the
     * server took it. A change the server refuses is reported and stays queued for the next sync;
     * the others still go. Returns whether any change was marked.
     *
     * @throws NoInternetConnectionException at the first change that cannot reach the server.
     */
    private static boolean sendPendingChanges(@NonNull ICanSyncOffline offline,
                                              @NonNull ICanSyncOnline online,
                                              @NonNull UpdatableSessionToken token)
            throws NoInternetConnectionException {
        // A delete queued for an invitation still queued itself cancels it out here, and neither
        // is sent.
        offline.compactPendingChanges();

        // Account and challenge changes were sent to the server when they were made; they stay
        // queued only until the next update brings them back.
        offline.markAllPendingAccountChangesAsSynced();
        offline.markAllPendingChallengeChangesAsSynced();

        boolean changed = sendPendingBatteryChanges(offline, online, token);
        for (final PendingKind<?> kind : PENDING_KINDS) {
            changed |= send(kind, offline, online, token);
        }
        return changed;
    }

    /**
     * A battery added here has a local id until the server gives it one; marking it synced moves
     * its queued property changes to that id, so batteries go before their properties.
     */
    private static boolean sendPendingBatteryChanges(@NonNull ICanSyncOffline offline,
                                                     @NonNull ICanSyncOnline online,
                                                     @NonNull UpdatableSessionToken token)
            throws NoInternetConnectionException {
        boolean changed = false;
        for (final PendingBatteryChange item : offline.getPendingBatteryChanges()) {
            try {
                final long batteryId = online.syncPendingBatteryChange(token, item);
                offline.markPendingBatteryChangeAsSynced(item, batteryId);
                changed = true;
            } catch (final NoInternetConnectionException exception) {
                throw exception;
            } catch (final Exception exception) {
                ExceptionService.handleBackgroundException(exception);
            }
        }
        return changed;
    }

    private static <T> boolean send(@NonNull PendingKind<T> kind,
                                    @NonNull ICanSyncOffline offline,
                                    @NonNull ICanSyncOnline online,
                                    @NonNull UpdatableSessionToken token)
            throws NoInternetConnectionException {
        boolean changed = false;
        for (final T item : kind.getPending(offline)) {
            if (!kind.canBeSent(item)) {
                continue;
            }
            try {
                try {
                    kind.send(online, token, item);
                } catch (final QuestionAlreadyAnsweredException exception) {
                    // Answered or ignored elsewhere first: nothing is left to send.
                    Log.i(TAG, "Question already answered, queued change dropped.");
                }
                kind.markSynced(offline, item);
                changed = true;
            } catch (final NoInternetConnectionException exception) {
                throw exception;
            } catch (final Exception exception) {
                ExceptionService.handleBackgroundException(exception);
            }
        }
        return changed;
    }

    private static void ensureInitialized() {
        synchronized (QUEUE_LOCK) {
            if (mExecutor == null) {
                throw new IllegalStateException("Not initialized.");
            }
        }
    }

    /**
     * One kind of queued change: how to list, send and mark it.
     */
    private abstract static class PendingKind<T> {
        /**
         * False for a change that must wait for an earlier one to be sent.
         */
        boolean canBeSent(T item) {
            return true;
        }

        abstract List<T> getPending(ICanSyncOffline offline);

        abstract void send(ICanSyncOnline online, UpdatableSessionToken token, T item) throws Exception;

        abstract void markSynced(ICanSyncOffline offline, T item);
    }

    /**
     * A battery property change refers to the battery by id; a local id (negative, from the
     * sequence) is unknown to the server until the battery itself is sent.
     */
    private abstract static class PendingBatteryPropertyKind<T> extends PendingKind<T> {
        abstract long getBatteryId(T item);

        @Override
        boolean canBeSent(T item) {
            return getBatteryId(item) >= 0;
        }
    }

    /**
     * Every kind but the batteries themselves, in the order they are sent.
     */
    private static final List<PendingKind<?>> PENDING_KINDS = Arrays.<PendingKind<?>>asList(
            new PendingBatteryPropertyKind<PendingBatterySerialNumberChange>() {
                @Override
                long getBatteryId(PendingBatterySerialNumberChange item) {
                    return item.getBatteryId();
                }

                @Override
                List<PendingBatterySerialNumberChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingBatterySerialNumberChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingBatterySerialNumberChange item) throws Exception {
                    online.syncPendingBatterySerialNumberChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingBatterySerialNumberChange item) {
                    offline.markPendingBatterySerialNumberChangeAsSynced(item);
                }
            },
            new PendingBatteryPropertyKind<PendingBatteryFirmwareVersionChange>() {
                @Override
                long getBatteryId(PendingBatteryFirmwareVersionChange item) {
                    return item.getBatteryId();
                }

                @Override
                List<PendingBatteryFirmwareVersionChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingBatteryFirmwareVersionChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingBatteryFirmwareVersionChange item) throws Exception {
                    online.syncPendingBatteryFirmwareVersionChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingBatteryFirmwareVersionChange item) {
                    offline.markPendingBatteryFirmwareVersionChangeAsSynced(item);
                }
            },
            new PendingBatteryPropertyKind<PendingBatteryLevelChange>() {
                @Override
                long getBatteryId(PendingBatteryLevelChange item) {
                    return item.getBatteryId();
                }

                @Override
                List<PendingBatteryLevelChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingBatteryLevelChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingBatteryLevelChange item) throws Exception {
                    online.syncPendingBatteryLevelChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingBatteryLevelChange item) {
                    offline.markPendingBatteryLevelChangeAsSynced(item);
                }
            },
            new PendingBatteryPropertyKind<PendingBatteryVoltageChange>() {
                @Override
                long getBatteryId(PendingBatteryVoltageChange item) {
                    return item.getBatteryId();
                }

                @Override
                List<PendingBatteryVoltageChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingBatteryVoltageChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingBatteryVoltageChange item) throws Exception {
                    online.syncPendingBatteryVoltageChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingBatteryVoltageChange item) {
                    offline.markPendingBatteryVoltageChangeAsSynced(item);
                }
            },
            new PendingBatteryPropertyKind<PendingBatteryResistanceChange>() {
                @Override
                long getBatteryId(PendingBatteryResistanceChange item) {
                    return item.getBatteryId();
                }

                @Override
                List<PendingBatteryResistanceChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingBatteryResistanceChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingBatteryResistanceChange item) throws Exception {
                    online.syncPendingBatteryResistanceChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingBatteryResistanceChange item) {
                    offline.markPendingBatteryResistanceChangeAsSynced(item);
                }
            },
            new PendingKind<PendingTutorialPointsChange>() {
                @Override
                List<PendingTutorialPointsChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingTutorialPointsChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingTutorialPointsChange item) throws Exception {
                    online.syncPendingTutorialPointsChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingTutorialPointsChange item) {
                    offline.markPendingTutorialPointsChangeAsSynced(item);
                }
            },
            new PendingKind<PendingChallengeAccept>() {
                @Override
                List<PendingChallengeAccept> getPending(ICanSyncOffline offline) {
                    return offline.getPendingChallengeAccepts();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingChallengeAccept item) throws Exception {
                    online.syncPendingChallengeAccept(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingChallengeAccept item) {
                    offline.markPendingChallengeAcceptAsSynced(item);
                }
            },
            new PendingKind<PendingChallengeRefuse>() {
                @Override
                List<PendingChallengeRefuse> getPending(ICanSyncOffline offline) {
                    return offline.getPendingChallengeRefuses();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingChallengeRefuse item) throws Exception {
                    online.syncPendingChallengeRefuse(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingChallengeRefuse item) {
                    offline.markPendingChallengeRefuseAsSynced(item);
                }
            },
            new PendingKind<PendingSmokingProfileChange>() {
                @Override
                List<PendingSmokingProfileChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingSmokingProfileChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingSmokingProfileChange item) throws Exception {
                    online.syncPendingSmokingProfileChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingSmokingProfileChange item) {
                    offline.markPendingSmokingProfileChangeAsSynced(item);
                }
            },
            new PendingKind<PendingLiquidStrengthChange>() {
                @Override
                List<PendingLiquidStrengthChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingLiquidStrengthChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingLiquidStrengthChange item) throws Exception {
                    online.syncPendingLiquidStrengthChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingLiquidStrengthChange item) {
                    offline.markPendingLiquidStrengthChangeAsSynced(item);
                }
            },
            new PendingKind<PendingConsumptionChange>() {
                @Override
                List<PendingConsumptionChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingConsumptionChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingConsumptionChange item) throws Exception {
                    online.syncPendingConsumptionChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingConsumptionChange item) {
                    offline.markPendingConsumptionChangeAsSynced(item);
                }
            },
            new PendingKind<PendingTargetChange>() {
                @Override
                List<PendingTargetChange> getPending(ICanSyncOffline offline) {
                    return offline.getPendingTargetChanges();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingTargetChange item) throws Exception {
                    online.syncPendingTargetChange(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingTargetChange item) {
                    offline.markPendingTargetChangeAsSynced(item);
                }
            },
            new PendingKind<PendingEventCheer>() {
                @Override
                List<PendingEventCheer> getPending(ICanSyncOffline offline) {
                    return offline.getPendingEventCheers();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingEventCheer item) throws Exception {
                    online.syncPendingEventCheer(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingEventCheer item) {
                    offline.markPendingEventCheerAsSynced(item);
                }
            },
            new PendingKind<PendingEventComment>() {
                @Override
                List<PendingEventComment> getPending(ICanSyncOffline offline) {
                    return offline.getPendingEventComments();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingEventComment item) throws Exception {
                    online.syncPendingEventComment(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingEventComment item) {
                    offline.markPendingEventCommentAsSynced(item);
                }
            },
            new PendingKind<PendingReadMessage>() {
                @Override
                List<PendingReadMessage> getPending(ICanSyncOffline offline) {
                    return offline.getPendingReadMessages();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingReadMessage item) throws Exception {
                    online.syncPendingReadMessage(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingReadMessage item) {
                    offline.markPendingReadMessageAsSynced(item);
                }
            },
            new PendingKind<PendingMessageQuestionAnswer>() {
                @Override
                List<PendingMessageQuestionAnswer> getPending(ICanSyncOffline offline) {
                    return offline.getPendingMessageQuestionAnswers();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingMessageQuestionAnswer item) throws Exception {
                    online.syncPendingMessageQuestionAnswer(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingMessageQuestionAnswer item) {
                    offline.markPendingMessageQuestionAnswerAsSynced(item);
                }
            },
            new PendingKind<PendingMessageQuestionIgnore>() {
                @Override
                List<PendingMessageQuestionIgnore> getPending(ICanSyncOffline offline) {
                    return offline.getPendingMessageQuestionIgnores();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingMessageQuestionIgnore item) throws Exception {
                    online.syncPendingMessageQuestionIgnore(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingMessageQuestionIgnore item) {
                    offline.markPendingMessageQuestionIgnoreAsSynced(item);
                }
            },
            new PendingKind<PendingMessageActionAction>() {
                @Override
                List<PendingMessageActionAction> getPending(ICanSyncOffline offline) {
                    return offline.getPendingMessageActionActions();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingMessageActionAction item) throws Exception {
                    online.syncPendingMessageActionAction(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingMessageActionAction item) {
                    offline.markPendingMessageActionActionAsSynced(item);
                }
            },
            new PendingKind<PendingMessageActionIgnore>() {
                @Override
                List<PendingMessageActionIgnore> getPending(ICanSyncOffline offline) {
                    return offline.getPendingMessageActionIgnores();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingMessageActionIgnore item) throws Exception {
                    online.syncPendingMessageActionIgnore(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingMessageActionIgnore item) {
                    offline.markPendingMessageActionIgnoreAsSynced(item);
                }
            },
            new PendingKind<PendingMessage>() {
                @Override
                List<PendingMessage> getPending(ICanSyncOffline offline) {
                    return offline.getPendingMessages();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingMessage item) throws Exception {
                    online.syncPendingMessage(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingMessage item) {
                    offline.markPendingMessageAsSynced(item);
                }
            },
            new PendingKind<PendingWatcherUserInvitation>() {
                @Override
                List<PendingWatcherUserInvitation> getPending(ICanSyncOffline offline) {
                    return offline.getPendingWatcherUserInvitations();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingWatcherUserInvitation item) throws Exception {
                    online.syncPendingWatcherUserInvitation(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingWatcherUserInvitation item) {
                    offline.markPendingWatcherUserInvitationAsSynced(item);
                }
            },
            new PendingKind<PendingWatcherEmailInvitation>() {
                @Override
                List<PendingWatcherEmailInvitation> getPending(ICanSyncOffline offline) {
                    return offline.getPendingWatcherEmailInvitations();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingWatcherEmailInvitation item) throws Exception {
                    online.syncPendingWatcherEmailInvitation(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingWatcherEmailInvitation item) {
                    offline.markPendingWatcherEmailInvitationAsSynced(item);
                }
            },
            new PendingKind<PendingWatcherContactInvitation>() {
                @Override
                List<PendingWatcherContactInvitation> getPending(ICanSyncOffline offline) {
                    return offline.getPendingWatcherContactInvitations();
                }

                /**
                 * The server answers with the link of the invitation, which goes to the contact by
                 * SMS. An SMS that fails is reported; the invitation stays made.
                 */
                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingWatcherContactInvitation item) throws Exception {
                    final String url = online.syncPendingWatcherContactInvitation(token, item);
                    if (url != null) {
                        try {
                            SmsUtils.sendSms(
                                    item.getPhoneNumber(),
                                    CoreInitializer.getContext().getString(R.string.sms_watcher_invitation, url));
                        } catch (final Exception exception) {
                            ExceptionService.handleBackgroundException(exception);
                        }
                    }
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingWatcherContactInvitation item) {
                    offline.markPendingWatcherContactInvitationAsSynced(item);
                }
            },
            new PendingKind<PendingWatcherDelete>() {
                @Override
                List<PendingWatcherDelete> getPending(ICanSyncOffline offline) {
                    return offline.getPendingWatcherDeletes();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingWatcherDelete item) throws Exception {
                    online.syncPendingWatcherDelete(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingWatcherDelete item) {
                    offline.markPendingWatcherDeleteAsSynced(item);
                }
            },
            new PendingKind<PendingUserInvitationDelete>() {
                @Override
                List<PendingUserInvitationDelete> getPending(ICanSyncOffline offline) {
                    return offline.getPendingUserInvitationDeletes();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingUserInvitationDelete item) throws Exception {
                    online.syncPendingUserInvitationDelete(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingUserInvitationDelete item) {
                    offline.markPendingUserInvitationDeleteAsSynced(item);
                }
            },
            new PendingKind<PendingEmailInvitationDelete>() {
                @Override
                List<PendingEmailInvitationDelete> getPending(ICanSyncOffline offline) {
                    return offline.getPendingEmailInvitationDeletes();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingEmailInvitationDelete item) throws Exception {
                    online.syncPendingEmailInvitationDelete(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingEmailInvitationDelete item) {
                    offline.markPendingEmailInvitationDeleteAsSynced(item);
                }
            },
            new PendingKind<PendingContactInvitationDelete>() {
                @Override
                List<PendingContactInvitationDelete> getPending(ICanSyncOffline offline) {
                    return offline.getPendingContactInvitationDeletes();
                }

                @Override
                void send(ICanSyncOnline online, UpdatableSessionToken token, PendingContactInvitationDelete item) throws Exception {
                    online.syncPendingContactInvitationDelete(token, item);
                }

                @Override
                void markSynced(ICanSyncOffline offline, PendingContactInvitationDelete item) {
                    offline.markPendingContactInvitationDeleteAsSynced(item);
                }
            });
}
