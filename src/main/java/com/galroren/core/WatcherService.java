/*
 * Looks up a watcher User by id in the offline watchers provider taken from Registry.
 */
package com.galroren.core;

import com.galroren.core.offline.User;
import com.galroren.core.offline.watchers.IProvideOfflineWatchers;

public final class WatcherService {
	private WatcherService () {}

	public static User getWatcher (final long watcherId) {
		return Registry.iProvideOfflineWatchers ().get ().getWatcher (watcherId);
	}
}
