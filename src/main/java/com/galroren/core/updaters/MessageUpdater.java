/*
 * Sends messages and alerts, and records the user's responses to messages, through the offline
 * message store. After its store call, each method raises MESSAGE_CHANGED and queues a sync. The
 * one exception is sendAlert when the store reports false. Only sendTextMessage and sendAlert call
 * SessionService.ensureSignedIn; the read, answer, ignore and action methods go straight to the
 * store.
 */
package com.galroren.core.updaters;

import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;

public final class MessageUpdater {
	private MessageUpdater() {}

	public static void sendTextMessage(final long receiverId, @NonNull final String message) {
		Check.Argument.isNotNull(message, "message");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineMessages().get().sendTextMessage(receiverId, message);
		NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * Returns true only when the store's sendAlert returned true, in which case the notification
	 * and sync have already run. On false, neither of them runs.
	 */
	public static boolean sendAlert(final long receiverId) {
		SessionService.ensureSignedIn();

		if (Registry.iCanUpdateOfflineMessages().get().sendAlert(receiverId)) {
			NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
			SyncManager.queueSync();
			return true;
		}
		return false;
	}

	/**
	 * All the varargs ids go to the store in one call, so marking several messages costs one
	 * notification and one sync rather than one of each per id.
	 */
	public static void markMessagesAsRead(final long... messageIds) {
		Check.Argument.isNotEmpty(messageIds, "messageIds");

		Registry.iCanUpdateOfflineMessages().get().markMessagesAsRead(messageIds);
		NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
		SyncManager.queueSync();
	}

	public static void answerMessageQuestion(final long messageId, final long questionId, final long... propositionIds) {
		Check.Argument.isNotEmpty(propositionIds, "propositionIds");

		Registry.iCanUpdateOfflineMessages().get().answerMessageQuestion(messageId, questionId, propositionIds);
		NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
		SyncManager.queueSync();
	}

	public static void ignoreMessageQuestion(final long messageId, final long questionId) {
		Registry.iCanUpdateOfflineMessages().get().ignoreMessageQuestion(messageId, questionId);
		NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
		SyncManager.queueSync();
	}

	public static void actionMessageAction(final long messageId, final long actionId) {
		Registry.iCanUpdateOfflineMessages().get().actionMessageAction(messageId, actionId);
		NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
		SyncManager.queueSync();
	}

	public static void ignoreMessageAction(final long messageId, final long actionId) {
		Registry.iCanUpdateOfflineMessages().get().ignoreMessageAction(messageId, actionId);
		NotificationManager.notify(NotificationType.MESSAGE_CHANGED);
		SyncManager.queueSync();
	}
}
