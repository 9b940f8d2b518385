/*
 * Immutable holder for one comment attached to an event. Every field is set once in the
 * constructor and read back through getters that return the stored values directly.
 */
package com.galroren.core.sync.online;

import java.util.Date;

public class OnlineEventComment {

    private final long mId;
    private final long mEventId;
    private final Date mAt;
    private final String mText;
    private final long mCreatorId;

    /**
     * No argument is validated, so text and at may be null and both ids may be any long value.
     */
    public OnlineEventComment(long id, long eventId, Date at, String text, long creatorId) {
        mId = id;
        mEventId = eventId;
        mAt = at;
        mText = text;
        mCreatorId = creatorId;
    }

    public long getId() {
        return mId;
    }

    public long getEventId() {
        return mEventId;
    }

    public Date getAt() {
        return mAt;
    }

    public long getCreatorId() {
        return mCreatorId;
    }

    public String getText() {
        return mText;
    }
}
