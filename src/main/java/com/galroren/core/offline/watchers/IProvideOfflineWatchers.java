/*
 * Contract for reading locally held watcher data: one watcher by id, the full Watchers value, and
 * community users.
 */
package com.galroren.core.offline.watchers;

import com.galroren.core.offline.User;

import java.util.List;

public interface IProvideOfflineWatchers {
    User getWatcher(long watcherId);
    Watchers getWatchers();
    List<CommunityUser> getCommunityUsers();
}
