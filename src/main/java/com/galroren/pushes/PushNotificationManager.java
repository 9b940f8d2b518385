package com.galroren.pushes;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.galroren.core.SessionService;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.Check;

import java.util.HashSet;
import java.util.Set;

public final class PushNotificationManager {

    public static final String TAG = "NOTIFICATIONS";
    private static final String EXTRA_PUSH_NOTIFICATION =
            "com.galroren.pushes.PUSH_NOTIFICATION";
    /**
     * Set semantics. Adding an equal handler twice keeps one entry, and add returns false.
     */
    public static final Set<PushNotificationHandler> mHandlers = new HashSet<>();

    private PushNotificationManager() {}

    /**
     * Adds a push notification handler.
     * @param handler The push notification handler to add.
     * @return true if the push notification handler was added to the current instance; false
     * otherwise.
     */
    public static boolean addHandler(@NonNull PushNotificationHandler handler) {
        Check.Argument.isNotNull(handler, "handler");
        // Returns false if an equal handler is already registered.
        return mHandlers.add(handler);
    }

    /**
     * Removes a push notification handler.
     * @param handler The push notification handler to remove.
     * @return true if the push notification handler was removed from the current instance; false
     * otherwise.
     */
    public static boolean removeHandler(@NonNull PushNotificationHandler handler) {
        Check.Argument.isNotNull(handler, "handler");
        return mHandlers.remove(handler);
    }

    /**
     * @param notification The notification to handle.
     * @return true if the alert was handled; false otherwise.
     */
    static boolean handle(@NonNull GalroRenNotification notification) {
        Check.Argument.isNotNull(notification, "notification");

        // Create a copy to prevent concurrency issues.
        HashSet<PushNotificationHandler> handlersUnsafe = new HashSet<>(mHandlers);

        // Handlers run in HashSet iteration order, which is unspecified. The first one that
        // returns true stops the rest from seeing the notification.
        for (PushNotificationHandler handler : handlersUnsafe) {
            if (handler.handle(notification)) {
                return true;
            }
        }

        // Also reached when no handlers are registered.
        return false;
    }

    /** Returns a push notification, if any, serialized in a given {@code intent}. */
    public static GalroRenNotification getPushNotification(@NonNull Intent intent) {
        Check.Argument.isNotNull(intent, "intent");
        // Returns null when the extra is absent. The cast throws ClassCastException if another
        // Serializable type is stored under this key.
        return (GalroRenNotification) intent.getSerializableExtra(EXTRA_PUSH_NOTIFICATION);
    }

    /** Returns an intent that serializes the given {@code pushNotification}. */
    public static Intent putPushNotification(@NonNull Intent intent,
                                             @NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(intent, "intent");
        Check.Argument.isNotNull(pushNotification, "pushNotification");
        // putExtra returns the same intent, so the caller's intent is modified and returned rather
        // than copied.
        return intent.putExtra(EXTRA_PUSH_NOTIFICATION, pushNotification);
    }

    /**
     * Tells whether the given push notification must be delivered to the user.
     * @param pushNotification The push notification to check.
     * @return true if the push notification must be delivered to the user; false otherwise.
     * It may not be delivered when the user is not signed in.
     */
    public static boolean shouldDeliverPushNotification(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");
        // Delivery depends only on whether a session token exists. The notification's content is
        // not inspected.
        if (SessionService.getSessionToken() == null) {
            Log.v(TAG, "Ignoring push notification: user not signed in.");
            return false;
        }
        return true;
    }

    /**
     * Handlers return true to claim a notification, which stops dispatch to the remaining
     * handlers.
     */
    public interface PushNotificationHandler {

        /**
         * @param pushNotification The push notification to handle.
         * @return true if the notification was handled; false otherwise.
         */
        boolean handle(@NonNull GalroRenNotification pushNotification);
    }
}
