/*
 * Holds one pending removal of a watcher relation, identified by relation id and deletion time,
 * with the sync id required by ICanBeSynced, as final fields.
 */
package com.galroren.core.sync.offline;

import android.support.annotation.NonNull;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingWatcherDelete implements ICanBeSynced {

    private final String mSyncId;
    private final long mRelationId;
    private final Date mDeleteAt;

    public PendingWatcherDelete(@NonNull final String syncId, final long relationId, final Date deleteAt) {
        // syncId and deleteAt pass Check.Argument before assignment. relationId gets no range
        // check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(deleteAt, "deleteAt");
        mSyncId = syncId;
        mRelationId = relationId;
        mDeleteAt = deleteAt;
    }


    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getRelationId() {
        return mRelationId;
    }

    public Date getDeleteAt() {
        return mDeleteAt;
    }
}
