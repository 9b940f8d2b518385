/*
 * Holds one pending answer to a question in a message: message id, question id, the chosen
 * proposition ids and the answer time, along with the sync id required by ICanBeSynced. All fields
 * are final and set once in the constructor.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingMessageQuestionAnswer implements ICanBeSynced {

    private final String mSyncId;
    private final long mMessageId;
    private final long mQuestionId;
    private final long[] mPropositionIds;
    private final Date mAnswerAt;


    public PendingMessageQuestionAnswer(final String syncId, final long messageId, final long questionId, final long[] propositionIds, final Date answerAt) {
        Check.Argument.isNotNull(syncId, "syncId");
        // propositionIds is checked with isNotEmpty rather than isNotNull, between the syncId and
        // answerAt checks. Duplicate ids within the array are not checked.
        Check.Argument.isNotEmpty(propositionIds, "propositionIds");
        Check.Argument.isNotNull(answerAt, "answerAt");

        mSyncId = syncId;
        mMessageId = messageId;
        mQuestionId = questionId;
        mPropositionIds = propositionIds;
        mAnswerAt = answerAt;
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

    public long[] getPropositionIds() {
        return mPropositionIds;
    }

    public Date getAnswerAt() {
        return mAnswerAt;
    }
}
