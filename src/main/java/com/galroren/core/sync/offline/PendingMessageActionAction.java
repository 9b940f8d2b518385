/*
 * Holds one pending action taken on a message, identified by message id and action id and stamped
 * with a time, as final fields read through getters. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingMessageActionAction implements ICanBeSynced {

    private final String mSyncId;
    private final long mMessageId;
    private final long mActionId;
    private final Date mActionAt;


    public PendingMessageActionAction(final String syncId, final long messageId, final long actionId, final Date actionAt) {
        // syncId and actionAt pass Check.Argument before assignment. The two ids are primitives
        // and get no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(actionAt, "actionAt");

        mSyncId = syncId;
        mMessageId = messageId;
        mActionId = actionId;
        mActionAt = actionAt;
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

    public Date getActionAt() {
        return mActionAt;
    }
}
