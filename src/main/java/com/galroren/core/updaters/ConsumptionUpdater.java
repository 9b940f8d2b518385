/*
 * Logs consumption in the offline consumption store, then raises CONSUMPTION_CHANGED and queues a
 * sync so that listeners and the sync both see the new count.
 */
package com.galroren.core.updaters;

import android.support.annotation.NonNull;

import com.galroren.core.Registry;
import com.galroren.core.enums.NotificationType;
import com.galroren.core.sync.NotificationManager;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

public final class ConsumptionUpdater {
	private ConsumptionUpdater() {}

	public static void addOneCigaretteNow() {
		Registry.iCanUpdateOfflineConsumption().get().addOneCigaretteNow();
		NotificationManager.notify(NotificationType.CONSUMPTION_CHANGED);
		SyncManager.queueSync();
	}

	/**
	 * The day and the count go straight to the store, with no argument check in this method.
	 */
	public static void changeCigarettes(final YearMonthDay day, final int nrOfCigs) {
		Registry.iCanUpdateOfflineConsumption().get().changeCigarettes(day, nrOfCigs);
		NotificationManager.notify(NotificationType.CONSUMPTION_CHANGED);
		SyncManager.queueSync();
	}

	public static void addOnePuff(@NonNull final Date startAt, @NonNull final Date endAt) {
		Check.Argument.isNotNull(startAt, "startAt");
		Check.Argument.isNotNull(endAt, "endAt");

		// The store's boolean decides what follows: when addOnePuff returns false, no notification
		// is raised and no sync is queued.
		if (Registry.iCanUpdateOfflineConsumption().get().addOnePuff(startAt, endAt)) {
			NotificationManager.notify(NotificationType.CONSUMPTION_CHANGED);
			SyncManager.queueSync();
		}
	}
}
