/*
 * Central table of service slots, with one ReferenceProvider per interface, 21 in all. The
 * providers are created once, when the class is initialized, and held in static final fields, so
 * each accessor returns the same provider object on every call. Code elsewhere reaches an
 * implementation by calling get() on that provider, as the services in this package do. The slots
 * fall into groups: offline readers, online access, sync, updaters, battery management and
 * exception handling. Each slot is paired with one static accessor.
 */
package com.galroren.core;

import com.galroren.core.battery.ICanManageBattery;
import com.galroren.core.exceptions.ICanHandleExceptionsFromBackground;
import com.galroren.core.exceptions.ICanHandleExceptionsFromUI;
import com.galroren.core.offline.battery.IProvideOfflineBattery;
import com.galroren.core.offline.challenges.IProvideOfflineChallenges;
import com.galroren.core.offline.dashboard.IProvideOfflineDashboard;
import com.galroren.core.offline.events.IProvideOfflineEvents;
import com.galroren.core.offline.messages.IProvideOfflineMessages;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.core.offline.update.ICanUpdateOfflineBattery;
import com.galroren.core.offline.update.ICanUpdateOfflineChallenges;
import com.galroren.core.offline.update.ICanUpdateOfflineConsumption;
import com.galroren.core.offline.update.ICanUpdateOfflineEvents;
import com.galroren.core.offline.update.ICanUpdateOfflineMessages;
import com.galroren.core.offline.update.ICanUpdateOfflineProfile;
import com.galroren.core.offline.update.ICanUpdateOfflineWatchers;
import com.galroren.core.offline.watchers.IProvideOfflineWatchers;
import com.galroren.core.online.IProvideOnlineAccess;
import com.galroren.core.online.update.ICanUpdateOnlineProfile;
import com.galroren.core.sync.offline.ICanSyncOffline;
import com.galroren.core.sync.online.ICanSyncOnline;
import com.galroren.core.utils.ReferenceProvider;

public final class Registry {

    /**
     * The offline read providers, seven of them. Each slot is named with its interface's simple
     * name, taken from the class literal, so renaming the interface renames the slot too.
     */
    private final static ReferenceProvider<IProvideOfflineProfile> mIProvideOfflineProfile = new ReferenceProvider<IProvideOfflineProfile>(IProvideOfflineProfile.class.getSimpleName());
    private final static ReferenceProvider<IProvideOfflineChallenges> mIProvideOfflineChallenges = new ReferenceProvider<IProvideOfflineChallenges>(IProvideOfflineChallenges.class.getSimpleName());
    private final static ReferenceProvider<IProvideOfflineEvents> mIProvideOfflineEvents = new ReferenceProvider<IProvideOfflineEvents>(IProvideOfflineEvents.class.getSimpleName());
    private final static ReferenceProvider<IProvideOfflineWatchers> mIProvideOfflineWatchers = new ReferenceProvider<IProvideOfflineWatchers>(IProvideOfflineWatchers.class.getSimpleName());
    private final static ReferenceProvider<IProvideOfflineDashboard> mIProvideOfflineDashboard = new ReferenceProvider<IProvideOfflineDashboard>(IProvideOfflineDashboard.class.getSimpleName());
    private final static ReferenceProvider<IProvideOfflineMessages> mIProvideOfflineMessages = new ReferenceProvider<IProvideOfflineMessages>(IProvideOfflineMessages.class.getSimpleName());
    private final static ReferenceProvider<IProvideOfflineBattery> mIProvideOfflineBattery = new ReferenceProvider<IProvideOfflineBattery>(IProvideOfflineBattery.class.getSimpleName());

    /**
     * The single slot for online access, kept apart from the offline readers above.
     */
    private final static ReferenceProvider<IProvideOnlineAccess> mIProvideOnlineAccess = new ReferenceProvider<IProvideOnlineAccess>(IProvideOnlineAccess.class.getSimpleName());

    /**
     * Offline sync and online sync each get their own slot.
     */
    private final static ReferenceProvider<ICanSyncOffline> mICanSyncOffline = new ReferenceProvider<ICanSyncOffline>(ICanSyncOffline.class.getSimpleName());
    private final static ReferenceProvider<ICanSyncOnline> mICanSyncOnline = new ReferenceProvider<ICanSyncOnline>(ICanSyncOnline.class.getSimpleName());

    /**
     * The updater group has eight slots.
     */
    private final static ReferenceProvider<ICanUpdateOfflineEvents> mICanUpdateOfflineEvents = new ReferenceProvider<ICanUpdateOfflineEvents>(ICanUpdateOfflineEvents.class.getSimpleName());
    private final static ReferenceProvider<ICanUpdateOfflineProfile> mICanUpdateOfflineProfile = new ReferenceProvider<ICanUpdateOfflineProfile>(ICanUpdateOfflineProfile.class.getSimpleName());
    private final static ReferenceProvider<ICanUpdateOnlineProfile> mICanUpdateOnlineProfile = new ReferenceProvider<ICanUpdateOnlineProfile>(ICanUpdateOnlineProfile.class.getSimpleName());
    private final static ReferenceProvider<ICanUpdateOfflineConsumption> mICanUpdateOfflineConsumption = new ReferenceProvider<ICanUpdateOfflineConsumption>(ICanUpdateOfflineConsumption.class.getSimpleName());
    /**
     * This slot's name is a string literal rather than the interface's simple name, and it lacks
     * the trailing s of ICanUpdateOfflineMessages, so anything that reads the provider's name sees
     * the literal.
     */
    private final static ReferenceProvider<ICanUpdateOfflineMessages> mICanUpdateOfflineMessages = new ReferenceProvider<ICanUpdateOfflineMessages>("ICanUpdateOfflineMessage");
    private final static ReferenceProvider<ICanUpdateOfflineChallenges> mICanUpdateOfflineChallenges = new ReferenceProvider<ICanUpdateOfflineChallenges>(ICanUpdateOfflineChallenges.class.getSimpleName());
    private final static ReferenceProvider<ICanUpdateOfflineWatchers> mICanUpdateOfflineWatchers = new ReferenceProvider<ICanUpdateOfflineWatchers>(ICanUpdateOfflineWatchers.class.getSimpleName());
    private final static ReferenceProvider<ICanUpdateOfflineBattery> mICanUpdateOfflineBattery = new ReferenceProvider<ICanUpdateOfflineBattery>(ICanUpdateOfflineBattery.class.getSimpleName());

    /**
     * Battery management slot, separate from the offline battery reader and updater.
     */
    private final static ReferenceProvider<ICanManageBattery> mICanManageBattery = new ReferenceProvider<ICanManageBattery>(ICanManageBattery.class.getSimpleName());

    /**
     * Exception handlers, split by where the exception comes from; ExceptionService fetches these
     * two.
     */
    private final static ReferenceProvider<ICanHandleExceptionsFromUI> mICanHandleExceptionsFromUI = new ReferenceProvider<ICanHandleExceptionsFromUI>(ICanHandleExceptionsFromUI.class.getSimpleName());
    private final static ReferenceProvider<ICanHandleExceptionsFromBackground> mICanHandleExceptionsFromBackground = new ReferenceProvider<ICanHandleExceptionsFromBackground>(ICanHandleExceptionsFromBackground.class.getSimpleName());


    /**
     * Private and empty, so Registry cannot be instantiated from outside and is used only through
     * its static accessors.
     */
    private Registry() {

    }


    /**
     * Accessors return the shared provider itself rather than the implementation, so callers chain
     * get(), as ProfileService does, and each call reaches the same slot.
     */
    public static ReferenceProvider<IProvideOfflineProfile> iProvideOfflineProfile() {
        return mIProvideOfflineProfile;
    }

    /**
     * ChallengeService uses this slot for lookups by id and by status.
     */
    public static ReferenceProvider<IProvideOfflineChallenges> iProvideOfflineChallenges() {
        return mIProvideOfflineChallenges;
    }

    /**
     * EventsService uses this slot for comment lookups.
     */
    public static ReferenceProvider<IProvideOfflineEvents> iProvideOfflineEvents() {
        return mIProvideOfflineEvents;
    }

    /**
     * Watchers have both a reader here and an updater slot, and each is fetched separately.
     */
    public static ReferenceProvider<IProvideOfflineWatchers> iProvideOfflineWatchers() {
        return mIProvideOfflineWatchers;
    }

    public static ReferenceProvider<IProvideOfflineDashboard> iProvideOfflineDashboard() {
        return mIProvideOfflineDashboard;
    }

    /**
     * MessagesService uses this slot for single messages and for unread sets.
     */
    public static ReferenceProvider<IProvideOfflineMessages> iProvideOfflineMessages() {
        return mIProvideOfflineMessages;
    }

    /**
     * Three slots refer to battery interfaces: this reader, the offline updater and the battery
     * manager.
     */
    public static ReferenceProvider<IProvideOfflineBattery> iProvideOfflineBattery() {
        return mIProvideOfflineBattery;
    }

    public static ReferenceProvider<IProvideOnlineAccess> iProvideOnlineAccess() {
        return mIProvideOnlineAccess;
    }

    /**
     * Offline sync and online sync are reached through separate accessors, so each can be backed
     * separately.
     */
    public static ReferenceProvider<ICanSyncOffline> iCanSyncOffline() {
        return mICanSyncOffline;
    }

    public static ReferenceProvider<ICanSyncOnline> iCanSyncOnline() {
        return mICanSyncOnline;
    }

    public static ReferenceProvider<ICanUpdateOfflineEvents> iCanUpdateOfflineEvents() {
        return mICanUpdateOfflineEvents;
    }

    public static ReferenceProvider<ICanUpdateOfflineProfile> iCanUpdateOfflineProfile() {
        return mICanUpdateOfflineProfile;
    }

    /**
     * The only slot in the updater group whose interface comes from the online.update package.
     */
    public static ReferenceProvider<ICanUpdateOnlineProfile> iCanUpdateOnlineProfile() {
        return mICanUpdateOnlineProfile;
    }

    public static ReferenceProvider<ICanUpdateOfflineConsumption> iCanUpdateOfflineConsumption() {
        return mICanUpdateOfflineConsumption;
    }

    /**
     * Returns the slot whose name is the string literal set above, not the interface's simple
     * name.
     */
    public static ReferenceProvider<ICanUpdateOfflineMessages> iCanUpdateOfflineMessages() {
        return mICanUpdateOfflineMessages;
    }

    public static ReferenceProvider<ICanUpdateOfflineChallenges> iCanUpdateOfflineChallenges() {
        return mICanUpdateOfflineChallenges;
    }

    public static ReferenceProvider<ICanUpdateOfflineWatchers> iCanUpdateOfflineWatchers() {
        return mICanUpdateOfflineWatchers;
    }

    public static ReferenceProvider<ICanUpdateOfflineBattery> iCanUpdateOfflineBattery() {
        return mICanUpdateOfflineBattery;
    }

    public static ReferenceProvider<ICanManageBattery> iCanManageBattery() {
        return mICanManageBattery;
    }

    /**
     * ExceptionService calls get() on this slot only after checking its arguments.
     */
    public static ReferenceProvider<ICanHandleExceptionsFromUI> iCanHandleExceptionsFromUI() {
        return mICanHandleExceptionsFromUI;
    }

    /**
     * Background handler slot; unlike the UI slot, its callers pass no Context.
     */
    public static ReferenceProvider<ICanHandleExceptionsFromBackground> iCanHandleExceptionsFromBackground() {
        return mICanHandleExceptionsFromBackground;
    }

}
