/*
 * Holds one pending ignore of a question in a message, with message id, question id and time, as
 * final fields read through getters. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingMessageQuestionIgnore implements ICanBeSynced {

    private final String mSyncId;
    private final long mMessageId;
    private final long mQuestionId;
    private final Date mIgnoreAt;


    public PendingMessageQuestionIgnore(final String syncId, final long messageId, final long questionId, final Date ignoreAt) {
        // syncId and ignoreAt are null-checked before any assignment. messageId and questionId are
        // stored with no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(ignoreAt, "ignoreAt");

        mSyncId = syncId;
        mMessageId = messageId;
        mQuestionId = questionId;
        mIgnoreAt = ignoreAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public long getQuestionId() {
        return mQuestionId;
    }

    public Date getIgnoreAt() {
        return mIgnoreAt;
    }
}
