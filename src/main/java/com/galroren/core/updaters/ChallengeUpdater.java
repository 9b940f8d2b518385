/*
 * Accepts or refuses a challenge by id in the offline challenge store, then raises
 * CHALLENGE_CHANGED and queues a sync. Neither method calls SessionService.ensureSignedIn, and
 * both raise the same notification type.
 */
package com.galroren.core.updaters;

import com.galroren.core.Registry;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;

public final class ChallengeUpdater {
	private ChallengeUpdater() {}

	public static void refuseChallenge(final long challengeId) {
		Registry.iCanUpdateOfflineChallenges().get().refuseChallenge(challengeId);
		NotificationManager.notify(NotificationType.CHALLENGE_CHANGED);
		SyncManager.queueSync();
	}

	public static void acceptChallenge(final long challengeId) {
		Registry.iCanUpdateOfflineChallenges().get().acceptChallenge(challengeId);
		NotificationManager.notify(NotificationType.CHALLENGE_CHANGED);
		SyncManager.queueSync();
	}
}
