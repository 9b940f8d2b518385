/*
 * Holds one user invitation deletion waiting to be synced, with sync id, invitation id and
 * deletion time, as final fields read through getters. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import android.support.annotation.NonNull;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingUserInvitationDelete implements ICanBeSynced {

    private final String mSyncId;
    private final long mInvitationId;
    private final Date mDeleteAt;

    public PendingUserInvitationDelete(@NonNull final String syncId, final long invitationId, final Date deleteAt) {
        // The two object arguments are null-checked before assignment. The primitive invitationId
        // is stored with no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(deleteAt, "deleteAt");
        mSyncId = syncId;
        mInvitationId = invitationId;
        mDeleteAt = deleteAt;
    }


    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getInvitationId() {
        return mInvitationId;
    }

    public Date getDeleteAt() {
        return mDeleteAt;
    }
}
