/*
 * Holds one pending watcher invitation addressed to a user id, with its invitation time and the
 * sync id required by ICanBeSynced, as final fields read through getters.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingWatcherUserInvitation implements ICanBeSynced {

    private final String mSyncId;
    private final long mUserId;
    private final Date mInviteAt;

    public PendingWatcherUserInvitation(final String syncId,
                                        final long userId,
                                        final Date inviteAt) {
        // syncId and inviteAt are null-checked before assignment. userId is a primitive and gets
        // no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(inviteAt, "inviteAt");

        this.mSyncId = syncId;
        this.mUserId = userId;
        this.mInviteAt = inviteAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getUserId() {
        return mUserId;
    }

    public Date getInviteAt() {
        return mInviteAt;
    }
}
