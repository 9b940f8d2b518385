/*
 * Holds one pending cheer on an event as final fields read through getters: event id, time and an
 * isCheer flag. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import android.support.annotation.NonNull;

import java.util.Date;

public class PendingEventCheer implements ICanBeSynced {

    private final String mSyncId;
    private final long mEventId;
    private final Date mCheeredAt;
    private final boolean mIsCheer;

    public PendingEventCheer(@NonNull final String syncId, final long eventId, @NonNull final Date cheeredAt, final boolean isCheer) {
        // No Check.Argument calls run here, so every argument is stored as passed. The @NonNull
        // marks are annotations only.
        mSyncId = syncId;
        mEventId = eventId;
        mCheeredAt = cheeredAt;
        mIsCheer = isCheer;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getEventId() {
        return mEventId;
    }

    public Date getCheeredAt() {
        return mCheeredAt;
    }

    public boolean isCheer() {
        return mIsCheer;
    }
}
