package com.galroren.core.enums;

import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Type of notification, identified by a text based action code. Types form a hierarchy through their parents.
 *
 */
public enum NotificationType {
    // Order is important, parents must be defined before children.
    DATA_CHANGED(NotificationTypePrefix.SHORT + "data_changed", null),

    /**
     * Each action is the shared prefix plus a suffix. For example, EVENT_CHANGED has the action
     * "com.galroren.core.notification.event_changed".
     */
    EVENT_CHANGED(NotificationTypePrefix.SHORT + "event_changed", DATA_CHANGED),
    COMMENT_CHANGED(NotificationTypePrefix.SHORT + "comment_changed", EVENT_CHANGED),
    CHEER_CHANGED(NotificationTypePrefix.SHORT + "cheer_changed", EVENT_CHANGED),

    WATCHER_CHANGED(NotificationTypePrefix.SHORT + "watcher_changed", DATA_CHANGED),
    ACCEPTED_WATCHER_CHANGED(NotificationTypePrefix.SHORT + "accepted_watcher_changed", WATCHER_CHANGED),
    WATCHER_INVITATION_CHANGED(NotificationTypePrefix.SHORT + "watcher_invitation_changed", WATCHER_CHANGED),
    COMMUNITY_USER_CHANGED(NotificationTypePrefix.SHORT + "community_user_changed", WATCHER_CHANGED),

    PROFILE_CHANGED(NotificationTypePrefix.SHORT + "profile_changed", DATA_CHANGED),
    AVATAR_CHANGED(NotificationTypePrefix.SHORT + "avatar_changed", PROFILE_CHANGED),
    CURRENT_TARGET_CHANGED(NotificationTypePrefix.SHORT + "current_target_changed", PROFILE_CHANGED),
    CURRENT_CHALLENGE_CHANGED(NotificationTypePrefix.SHORT + "current_challenge_changed", PROFILE_CHANGED),
    TOTAL_POINTS_CHANGED(NotificationTypePrefix.SHORT + "total_points_changed", PROFILE_CHANGED),
    TUTORIAL_CHANGED(NotificationTypePrefix.SHORT + "tutorial_changed", TOTAL_POINTS_CHANGED),
    ACCOUNT_CHANGED(NotificationTypePrefix.SHORT + "account_changed", PROFILE_CHANGED),
    SMOKING_PROFILE_CHANGED(NotificationTypePrefix.SHORT + "smoking_profile_changed", PROFILE_CHANGED),
    LIQUID_STRENGTH_CHANGED(NotificationTypePrefix.SHORT + "liquid_strength_changed", PROFILE_CHANGED),

    CONSUMPTION_CHANGED(NotificationTypePrefix.SHORT + "consumption_changed", DATA_CHANGED),

    MESSAGE_CHANGED(NotificationTypePrefix.SHORT + "message_changed", DATA_CHANGED),

    BATTERY_CHANGED(NotificationTypePrefix.SHORT + "battery_changed", DATA_CHANGED),
    BATTERY_SERIAL_NUMBER_CHANGED(NotificationTypePrefix.SHORT + "battery_serial_number_changed", BATTERY_CHANGED),
    BATTERY_FIRMWARE_VERSION_CHANGED(NotificationTypePrefix.SHORT + "battery_firmware_version_changed", BATTERY_CHANGED),
    BATTERY_LEVEL_CHANGED(NotificationTypePrefix.SHORT + "battery_level_changed", BATTERY_CHANGED),
    BATTERY_VOLTAGE_CHANGED(NotificationTypePrefix.SHORT + "battery_voltage_changed", BATTERY_CHANGED),
    BATTERY_RESISTANCE_CHANGED(NotificationTypePrefix.SHORT + "battery_resistance_changed", BATTERY_CHANGED),

    CHALLENGE_CHANGED(NotificationTypePrefix.SHORT + "challenge_changed", DATA_CHANGED);



    /**
     * Enum constants must come before any other member, so the prefix lives in a nested holder
     * class that the constant arguments can refer to.
     */
    private static final class NotificationTypePrefix {
        private static final String SHORT = "com.galroren.core.notification.";

        private NotificationTypePrefix() {
            // Intentionally left empty.
        }
    }

    private final String mAction;
    private final NotificationType mParent;
    /**
     * Filled only while the constants are built. Each child appends itself to its parent, so
     * children appear in declaration order.
     */
    private final List<NotificationType> mChildren;

    NotificationType(String action, NotificationType parent) {
        Check.Argument.isNotNull(action, "action");

        mAction = action;
        mParent = parent;
        mChildren = new ArrayList<>();

        // A constant can only name an earlier one, so the parent is already constructed and its
        // child list exists here. A null parent marks the root.
        if (mParent != null) {
            mParent.mChildren.add(this);
        }
    }

    /**
     * Gets action associated with notification type.
     *
     * @return associated action.
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Parent notification type, for example PROFILE_CHANGED is the parent of ACCOUNT_CHANGED; null for the root type.
     */
    public NotificationType getParent() {
        return mParent;
    }

    /**
     * Read-only view of the notification types that have this type as their parent.
     */
    public Collection<NotificationType> getChildren() {
        // This view wraps the live list, which is complete once the enum class has finished
        // initialising. Callers cannot add or remove entries through it.
        return Collections.unmodifiableCollection(mChildren);
    }

    /**
     * Provides notification type that corresponds to given action.
     *
     * @param action Action of which we want to get associated notification type.
     * @return Specific notification type; null if action is null.
     */
    public static NotificationType fromAction(String action) {
        // Actions must match exactly, prefix included. Null returns null, and an action that
        // matches no type throws UnsupportedOperationException.
        if (action != null) {
            for (NotificationType notification : values()) {
                if (notification.getAction().equals(action)) {
                    return notification;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported notification action %s.", action));
        }

        return null;
    }

}
