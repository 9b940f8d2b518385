/*
 * Holds one pending comment on an event, with its sync id, event id, time and text, as final
 * fields exposed through getters. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import android.support.annotation.NonNull;

import java.util.Date;

public class PendingEventComment implements ICanBeSynced {


    private final String mSyncId;
    private final long mEventId;
    private final Date mCommentedAt;
    private final String mText;

    public PendingEventComment(@NonNull final String syncId, final long eventId, @NonNull final Date commentedAt, final String text) {
        // No argument checks run here. text has no @NonNull mark, so a null or empty value is
        // stored, and getText returns it as stored.
        mSyncId = syncId;
        mEventId = eventId;
        mCommentedAt = commentedAt;
        mText = text;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getEventId() {
        return mEventId;
    }

    public Date getCommentedAt() {
        return mCommentedAt;
    }

    public String getText() {
        return mText;
    }
}
