/*
 * Holds one pending ignore of an action on a message, with message id, action id and time, as
 * final fields read through getters. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingMessageActionIgnore implements ICanBeSynced {

    private final String mSyncId;
    private final long mMessageId;
    private final long mActionId;
    private final Date mIgnoreAt;


    public PendingMessageActionIgnore(final String syncId, final long messageId, final long actionId, final Date ignoreAt) {
        // Only syncId and ignoreAt are null-checked, and this happens before assignment. Both ids
        // are stored without range checks.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(ignoreAt, "ignoreAt");

        mSyncId = syncId;
        mMessageId = messageId;
        mActionId = actionId;
        mIgnoreAt = ignoreAt;
    }


    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public long getActionId() {
        return mActionId;
    }

    public Date getIgnoreAt() {
        return mIgnoreAt;
    }
}
