/*
 * Event whose getType always returns NEW_WATCHER. It carries the User given as the watcher.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.offline.User;
import com.galroren.core.utils.Check;

import java.util.Date;

public class NewWatcherEvent extends Event {

    private final User mWatcher;

    /**
     * The base constructor checks at, then watcher is checked with isNotNull before it is stored.
     */
    public NewWatcherEvent(long id, Date at, int nrOfCheers, boolean didICheer, User watcher) {
        super(id, at, nrOfCheers, didICheer);

        Check.Argument.isNotNull(watcher , "watcher");

        mWatcher = watcher;
    }

    @Override
    public EventType getType() {
        return EventType.NEW_WATCHER;
    }

    public User getWatcher() {
        return mWatcher;
    }
}
