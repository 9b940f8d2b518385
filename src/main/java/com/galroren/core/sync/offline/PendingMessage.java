/*
 * Holds one outgoing message waiting to be synced: receiver id, send time, MessageType and text,
 * plus the sync id required by ICanBeSynced. All fields are final and set only in the constructor.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.MessageType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingMessage implements ICanBeSynced {

    private final String mSyncId;
    private final long mReceiverId;
    private final Date mSentAt;
    private final MessageType mType;
    private final String mText;


    public PendingMessage(final String syncId, final long receiverId, final Date sentAt, final MessageType type, final String text) {
        // syncId, sentAt and type are checked in that order before any field is assigned. text is
        // not checked and may be null, and receiverId gets no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(sentAt, "sentAt");
        Check.Argument.isNotNull(type, "type");

        mSyncId = syncId;
        mReceiverId = receiverId;
        mSentAt = sentAt;
        mType = type;
        mText = text;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getReceiverId() {
        return mReceiverId;
    }

    public Date getSentAt() {
        return mSentAt;
    }

    public MessageType getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }
}
