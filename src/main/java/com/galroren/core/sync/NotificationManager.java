/*
 * Keeps a process-wide registry that maps each notification type to the receivers registered for
 * it, and dispatches notifications to them through the runner given to initialize. Registration
 * expands the requested types to all their descendants via getChildren and adds the receiver under
 * each one. It returns a handle that remembers that expanded set, so unregister can remove the
 * receiver from every entry. Notifying walks from the given type down through its children and
 * gathers the receivers found under all of them into one deduplicated set while holding the map's
 * lock, then posts one callback per receiver after releasing it. initialize must run first; every
 * other public method throws IllegalStateException otherwise.
 */
package com.galroren.core.sync;

import com.galroren.core.enums.NotificationType;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.ICanRunOnUIThread;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Notification manager, keeping track of registered notification receivers and dispatching notifications to them.
 */
public final class NotificationManager {

    /**
     * Registration of a notification receiver.
     */
    public interface RegisteredNotification {
        /**
         * Unregister to stop receiving notifications.
         */
        void unregister();
    }

    /**
     * Notification receiver, pass it to NotificationManager.registerNotificationReceiver to
     * get notifications.
     */
    public interface INotificationReceiver {
        /**
         * Receives notifications.
         */
        void onNotification(NotificationType notificationType);
    }

    /**
     * Set by initialize and read by ensureInitialized and notify; null means not yet initialized.
     * Calling initialize again replaces the runner.
     */
    private static ICanRunOnUIThread mUIThreadRunner = null;

    /**
     * Shared by all static methods and the registration handles; every read and write of it, and
     * of the sets inside it, happens while synchronized on this map. A type whose receivers were
     * all unregistered keeps an empty set here, which notify treats as having no receivers.
     */
    private final static Map<NotificationType, Set<INotificationReceiver>> mReceivers = new HashMap<>();

    /**
     * Static class, private constructor.
     */
    private NotificationManager() {
    }

    /**
     * Must be called before any other method.
     * @param uiThreadRunner instance responsible for running callbacks on ui thread
     */
    public static void initialize(final ICanRunOnUIThread uiThreadRunner) {
        Check.Argument.isNotNull(uiThreadRunner, "uiThreadRunner");
        mUIThreadRunner = uiThreadRunner;
    }

    public static void unregisterAllReceivers() {
        ensureInitialized();
        synchronized ( mReceivers ) {
            // Existing RegisteredNotification handles stay usable after this; their unregister
            // later finds no sets and does nothing.
            mReceivers.clear();
        }
    }

    /**
     * Sends a notification of given type, including its child types. All receivers will receive it using ICanRunOnUIThread.runOnUIThread;
     *
     * @param notificationType notification
     */
    public static void notify(final NotificationType notificationType) {
        Check.Argument.isNotNull(notificationType, "notificationType");
        ensureInitialized();
        // Stays null when no type in the walk has a receiver set, and then nothing is posted.
        Set<INotificationReceiver> receivers = null;
        // Breadth-first walk from the requested type through its descendants; for example,
        // notify(A) where A's children are B and C gathers the receivers registered under A, B and
        // C.
        final Queue<NotificationType> notificationTypesToProcess = new LinkedList<>();
        notificationTypesToProcess.add(notificationType);
        // Receivers are copied into a new set under the lock, so registrations or unregistrations
        // made after this block do not change who gets this notification.
        synchronized ( mReceivers ) {
            while ( !notificationTypesToProcess.isEmpty() ) {
                final NotificationType currentNotificationType = notificationTypesToProcess.remove();
                Set<INotificationReceiver> notificationTypeReceivers = mReceivers.get(currentNotificationType);
                if ( notificationTypeReceivers != null ) {
                    if ( receivers == null ) {
                        receivers = new HashSet<>();
                    }
                    // Because this is a set, a receiver found under several visited types is
                    // called only once; registering for A also adds it under A's children.
                    receivers.addAll(notificationTypeReceivers);
                }
                for ( final NotificationType childNotificationType : currentNotificationType.getChildren() ) {
                    notificationTypesToProcess.add(childNotificationType);
                }
            }
        }
        if ( receivers != null ) {
            for ( final INotificationReceiver receiver : receivers ) {
                // Each receiver gets its own runnable, posted outside the lock; the receiver is
                // handed the type passed to notify, not the child type it was found under.
                mUIThreadRunner.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions from a receiver are printed and swallowed so they do not
                        // escape the runner's callback; the other receivers run in their own
                        // runnables.
                        try {
                            receiver.onNotification(notificationType);
                        }
                        catch ( final Exception exception ) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Registers for given notifications.
     *
     * @param receiver      notification receiver. It will be called using ICanRunOnUIThread.runOnUIThread;
     * @param notificationTypes notifications
     * @return registration, call unregister() when you are not interested anymore
     */
    public static RegisteredNotification registerNotificationReceiver(final INotificationReceiver receiver, final NotificationType... notificationTypes ) {
        Check.Argument.isNotNull(receiver, "receiver");
        Check.Argument.isNotEmpty(notificationTypes, "notificationTypes");
        ensureInitialized();
        // Collects the requested types plus every descendant; when add returns false, a type
        // reached twice (for example, listed directly and also as a child) is not expanded again.
        final Set<NotificationType> effectiveNotificationTypes = new HashSet<>();
        final Queue<NotificationType> notificationTypesToProcess = new LinkedList<>();
        for ( final NotificationType notificationType : notificationTypes ) {
            notificationTypesToProcess.add(notificationType);
        }
        while ( !notificationTypesToProcess.isEmpty() ) {
            final NotificationType notificationType = notificationTypesToProcess.remove();
            if ( effectiveNotificationTypes.add(notificationType) ) {
                for ( final NotificationType childNotificationType : notificationType.getChildren() ) {
                    notificationTypesToProcess.add(childNotificationType);
                }
            }
        }
        // All additions happen under one lock, so a concurrent notify sees the receiver under
        // either none or all of the expanded types.
        synchronized ( mReceivers ) {
            for ( final NotificationType notificationType : effectiveNotificationTypes ) {
                registerNotificationReceiver(receiver, notificationType);
            }
        }
        // The handle keeps the expanded set, so unregister also removes the receiver from the
        // child types.
        return new NotificationReceiver(receiver, effectiveNotificationTypes);
    }

    /**
     * The caller must hold the lock on mReceivers. The set for a type is created on first use.
     * Because it holds one entry per receiver, registering the same receiver twice for a type adds
     * nothing, and unregistering either registration removes it.
     */
    private static void registerNotificationReceiver(final INotificationReceiver receiver, final NotificationType notificationType) {
        Check.Argument.isNotNull(receiver, "receiver");
        Check.Argument.isNotNull(notificationType, "notificationType");
        Set<INotificationReceiver> receivers = mReceivers.get(notificationType);
        if ( receivers == null ) {
            receivers = new HashSet<>();
            mReceivers.put(notificationType, receivers);
        }
        receivers.add(receiver);
    }

    /**
     * The caller must hold the lock on mReceivers. A type that was never registered, or was
     * cleared by unregisterAllReceivers, has no set and is skipped.
     */
    private static void unregisterNotificationReceiver(final INotificationReceiver receiver, final NotificationType notificationType) {
        Check.Argument.isNotNull(receiver, "receiver");
        Check.Argument.isNotNull(notificationType, "notificationType");
        final Set<INotificationReceiver> receivers = mReceivers.get(notificationType);
        if ( receivers != null ) {
            receivers.remove(receiver);
        }
    }

    private static void ensureInitialized(){
        if ( mUIThreadRunner == null ) {
            throw new IllegalStateException("Not initialized.");
        }
    }

    /**
     * Handle returned by registration; it shares the expanded type set built there.
     */
    private static class NotificationReceiver implements RegisteredNotification {

        private final INotificationReceiver mReceiver;
        private final Set<NotificationType> mNotificationTypes;

        public NotificationReceiver(final INotificationReceiver receiver, final Set<NotificationType> notificationTypes) {
            Check.Argument.isNotNull(receiver, "receiver");
            Check.Argument.isNotEmpty(notificationTypes, "notificationTypes");
            mReceiver = receiver;
            mNotificationTypes = notificationTypes;
        }

        @Override
        public void unregister() {
            // Removal runs under the same lock as registration and dispatch; calling unregister
            // again finds nothing to remove and has no effect.
            synchronized ( mReceivers ) {
                for ( final NotificationType notificationType : mNotificationTypes ) {
                    unregisterNotificationReceiver(mReceiver, notificationType);
                }
            }
        }
    }
}
