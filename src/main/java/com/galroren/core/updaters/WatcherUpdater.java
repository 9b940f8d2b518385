/*
 * Invites and removes watchers through the offline watcher store. Each method calls
 * SessionService.ensureSignedIn, makes one store call, raises a notification and queues a sync.
 * The three invite methods declare WatcherAlreadyExistsException and
 * WatcherAlreadyInvitedException, which the store call can throw. When one is thrown, the
 * notification and the sync are both skipped, so the caller must handle the duplicate.
 */
package com.galroren.core.updaters;

import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.exceptions.WatcherAlreadyExistsException;
import com.galroren.core.exceptions.WatcherAlreadyInvitedException;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.DeviceUtils;

public final class WatcherUpdater {
	private WatcherUpdater() {}

	public static void inviteCommunityUser(final long userId) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().inviteCommunityUser(userId);
		NotificationManager.notify(NotificationType.WATCHER_INVITATION_CHANGED);
		SyncManager.queueSync();
	}

	public static void inviteEmailUser(@NonNull final String email) throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException {
		Check.Argument.isNotNull(email, "email");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().inviteEmailUser(email);
		NotificationManager.notify(NotificationType.WATCHER_INVITATION_CHANGED);
		SyncManager.queueSync();
	}

	public static void inviteContactUser(final String contactId, @NonNull final String displayName, @NonNull final String phoneNumber)
			throws WatcherAlreadyExistsException, WatcherAlreadyInvitedException {
		Check.Argument.isNotNull(contactId, "contactId");
		Check.Argument.isNotNull(displayName, "displayName");
		Check.Argument.isNotNull(phoneNumber, "phoneNumber");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().inviteContactUser(contactId, displayName, phoneNumber, DeviceUtils.getDeviceId());
		NotificationManager.notify(NotificationType.WATCHER_INVITATION_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * Removing an existing watcher relation raises ACCEPTED_WATCHER_CHANGED. The three invitation
	 * deletions below raise WATCHER_INVITATION_CHANGED instead.
	 */
	public static void deleteWatcher(final long relationId) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().deleteWatcher(relationId);
		NotificationManager.notify(NotificationType.ACCEPTED_WATCHER_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * Email, contact and user invitations each have their own store delete method keyed by
	 * invitationId, so the caller must pick the method that matches the invitation's kind.
	 */
	public static void deleteEmailInvitation(final long invitationId) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().deleteEmailInvitation(invitationId);
		NotificationManager.notify(NotificationType.WATCHER_INVITATION_CHANGED);
		SyncManager.queueSync();
	}

	public static void deleteContactInvitation(final long invitationId) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().deleteContactInvitation(invitationId);
		NotificationManager.notify(NotificationType.WATCHER_INVITATION_CHANGED);
		SyncManager.queueSync();
	}

	public static void deleteUserInvitation(final long invitationId) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineWatchers().get().deleteUserInvitation(invitationId);
		NotificationManager.notify(NotificationType.WATCHER_INVITATION_CHANGED);
		SyncManager.queueSync();
	}
}
