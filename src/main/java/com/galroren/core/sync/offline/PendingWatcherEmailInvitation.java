/*
 * Holds one pending watcher invitation sent by email address, with its invitation time and the
 * sync id required by ICanBeSynced, as final fields.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingWatcherEmailInvitation implements ICanBeSynced {

    private final String mSyncId;
    private final String mEmail;
    private final Date mInviteAt;

    public PendingWatcherEmailInvitation(final String syncId, final String email, Date inviteAt) {
        // Only syncId and inviteAt are null-checked. email is stored as passed, so a null, empty
        // or malformed address is not caught here.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(inviteAt, "inviteAt");

        mSyncId = syncId;
        mEmail = email;
        mInviteAt = inviteAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public String getEmail() {
        return mEmail;
    }

    public Date getInviteAt() {
        return mInviteAt;
    }
}
