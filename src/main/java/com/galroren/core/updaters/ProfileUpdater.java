/*
 * Changes the user's profile, tutorial, challenge, target, account and avatar. Methods that need
 * the server read the session token from the offline profile, call the online profile service, and
 * only then write the server's returned value into the offline profile. If that online call
 * throws, for example NoInternetConnectionException, nothing is written locally and no
 * notification is raised. Local-only methods write straight to the offline profile. Every method
 * calls SessionService.ensureSignedIn before touching either store, and all but
 * markTutorialAsDismissed queue a sync after notifying.
 */
package com.galroren.core.updaters;

import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.SessionService;
import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.battery.BatteryService;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.enums.TargetType;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.offline.profile.AccountInfo;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.sync.online.OnlineAccountInfo;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineTutorialChallenge;
import com.galroren.core.utils.Check;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public final class ProfileUpdater {
	public static final int TUTORIAL_POINTS = 5;

	private ProfileUpdater() {}

	/**
	 * The tutorial challenge is created on the server with the start time. It is then stored
	 * offline as the shown marker, and the same object is returned to the caller.
	 */
	public static OnlineTutorialChallenge markTutorialAsShown(@NonNull final Date startedAt) throws NoInternetConnectionException {
		Check.Argument.isNotNull(startedAt, "startedAt");

		SessionService.ensureSignedIn();

		final UpdatableSessionToken sessionToken = Registry.iProvideOfflineProfile().get().getSessionToken();
		final OnlineTutorialChallenge tutorialChallenge = Registry.iCanUpdateOnlineProfile().get().addTutorialChallenge(sessionToken, startedAt);
		Registry.iCanUpdateOfflineProfile().get().markTutorialAsShown(tutorialChallenge);
		NotificationManager.notify(NotificationType.TUTORIAL_CHANGED);
		SyncManager.queueSync();
		return tutorialChallenge;
	}

	/**
	 * This change stays local: the dismissal raises TUTORIAL_CHANGED but queues no sync.
	 */
	public static void markTutorialAsDismissed() {
		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineProfile().get().markTutorialAsDismissed();
		NotificationManager.notify(NotificationType.TUTORIAL_CHANGED);
	}

	public static void autoAssignNewChallenge() throws NoInternetConnectionException {
		SessionService.ensureSignedIn();

		final UpdatableSessionToken sessionToken = Registry.iProvideOfflineProfile().get().getSessionToken();
		final OnlineChallenge newChallenge = Registry.iCanUpdateOnlineProfile().get().autoAssignNewChallenge(sessionToken);
		Registry.iCanUpdateOfflineProfile().get().setNewCurrentChallenge(newChallenge);
		NotificationManager.notify(NotificationType.CURRENT_CHALLENGE_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * BatteryService.setTarget takes no arguments, and it is called only after the offline profile
	 * already holds the new target and the notification has been raised.
	 */
	public static void setNewTarget(@NonNull final TargetType type, final int value) {
		Check.Argument.isNotNull(type, "type");
		Check.Argument.isNotNegative(value, "value");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineProfile().get().setNewTarget(type, value);
		NotificationManager.notify(NotificationType.CURRENT_TARGET_CHANGED);
		BatteryService.setTarget();
		SyncManager.queueSync();
	}

	public static void updateAccountInfo(@NonNull final AccountInfo accountInfo) throws NoInternetConnectionException {
		Check.Argument.isNotNull(accountInfo, "accountInfo");

		SessionService.ensureSignedIn();

		final UpdatableSessionToken sessionToken = Registry.iProvideOfflineProfile().get().getSessionToken();
		// The AccountInfo fields are copied into a new OnlineAccountInfo for the request. The copy
		// the server returns, not the caller's AccountInfo, is what setAccount stores, so any
		// value the server changed is the one kept locally.
		OnlineAccountInfo changedAccountInfo = Registry.iCanUpdateOnlineProfile().get().updateAccount(sessionToken,
				new OnlineAccountInfo(
						accountInfo.getUsername(), accountInfo.getAvatarUrl(), accountInfo.getBirthDate(),
						accountInfo.getCoach(), accountInfo.getEmail(), accountInfo.getGender(),
						accountInfo.getQuitMotivation()));

		Registry.iCanUpdateOfflineProfile().get().setAccount(changedAccountInfo);
		NotificationManager.notify(NotificationType.ACCOUNT_CHANGED);
		SyncManager.queueSync();
	}

	public static void updateSmokingProfile(@NonNull final SmokingProfile smokingProfile) {
		Check.Argument.isNotNull(smokingProfile, "smokingProfile");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineProfile().get().updateSmokingProfile(smokingProfile);
		NotificationManager.notify(NotificationType.SMOKING_PROFILE_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * The strength must pass isNotNegative, and no upper bound is checked here.
	 */
	public static void updateLiquidStrength(@NonNull final float liquidStrength) {
		Check.Argument.isNotNegative(liquidStrength, "liquidStrength");

		SessionService.ensureSignedIn();

		Registry.iCanUpdateOfflineProfile().get().updateLiquidStrength(liquidStrength);
		NotificationManager.notify(NotificationType.LIQUID_STRENGTH_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * The file goes to the online service first, and the offline profile keeps the URL that the
	 * service returns. An IOException or NoInternetConnectionException from that call leaves the
	 * stored URL, the notifications and the sync queue untouched.
	 */
	public static void changeAvatar(@NonNull final File avatarFile) throws NoInternetConnectionException, IOException {
		Check.Argument.isNotNull(avatarFile, "avatarFile");

		SessionService.ensureSignedIn();

		final UpdatableSessionToken sessionToken = Registry.iProvideOfflineProfile().get().getSessionToken();
		final String newUrl = Registry.iCanUpdateOnlineProfile().get().changeAvatar(sessionToken, avatarFile);
		Registry.iCanUpdateOfflineProfile().get().setAvatarUrl(newUrl);
		NotificationManager.notify(NotificationType.AVATAR_CHANGED);
		SyncManager.queueSync();
	}
}
