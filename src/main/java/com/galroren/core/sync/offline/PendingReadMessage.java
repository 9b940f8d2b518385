/*
 * Holds one pending mark of a message as read, with message id and read time plus the sync id
 * required by ICanBeSynced, as final fields.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingReadMessage implements ICanBeSynced {

    private final String mSyncId;
    private final long mMessageId;
    private final Date mReadAt;


    public PendingReadMessage(final String syncId, final long messageId, final Date readAt) {
        // syncId and readAt are checked before assignment. messageId gets no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(readAt, "readAt");

        mSyncId = syncId;
        mMessageId = messageId;
        mReadAt = readAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public Date getReadAt() {
        return mReadAt;
    }
}
