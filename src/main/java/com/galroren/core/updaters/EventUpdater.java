/*
 * Cheers, uncheers and comments on events through the offline event store, and each call ends with
 * a notification and a queued sync.
 */
package com.galroren.core.updaters;

import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;

public final class EventUpdater {
	private EventUpdater() {}

	/**
	 * Cheering and uncheering share CHEER_CHANGED and call SessionService.ensureSignedIn before
	 * the store write.
	 */
	public static void cheerEvent(final long eventId) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineEvents().get().cheerEvent(eventId);
		NotificationManager.notify(NotificationType.CHEER_CHANGED);
		SyncManager.queueSync();
	}

	public static void uncheerEvent(final long eventId) {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineEvents().get().uncheerEvent(eventId);
		NotificationManager.notify(NotificationType.CHEER_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * Unlike the cheer methods, commenting makes no sign-in call. The comment passes isNotEmpty
	 * rather than a plain null check, and the method raises COMMENT_CHANGED.
	 */
	public static void commentEvent(final long eventId, @NonNull final String comment) {
		Check.Argument.isNotEmpty(comment, "comment");

		Registry.iCanUpdateOfflineEvents().get().commentEvent(eventId, comment);
		NotificationManager.notify(NotificationType.COMMENT_CHANGED);
		SyncManager.queueSync();
	}
}
