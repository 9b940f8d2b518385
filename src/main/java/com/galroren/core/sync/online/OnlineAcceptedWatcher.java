/*
 * Immutable pair of a relation ID and a user ID, both set once in the constructor and read back
 * through plain getters.
 */
package com.galroren.core.sync.online;

/**
 * Online version of an accepted watcher
 */
public class OnlineAcceptedWatcher
{
    private final long mRelationId;
    private final long mUserId;

    public OnlineAcceptedWatcher(long relationId, long userId)
    {
        mRelationId = relationId;
        mUserId = userId;
    }

    public long getRelationId()
    {
        return mRelationId;
    }

    public long getUserId()
    {
        return mUserId;
    }
}
