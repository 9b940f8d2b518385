/*
 * One comment on an event, holding its time, text and creating User in final fields.
 */
package com.galroren.core.offline.events;

import com.galroren.core.offline.User;
import com.galroren.core.utils.Check;

import java.util.Date;

public class EventComment {

    private final Date mAt;
    private final String mText;
    private final User mCreator;

    /**
     * at and creator go through isNotNull, but text does not, so getText may return null.
     */
    public EventComment(Date at, String text, User creator) {
        Check.Argument.isNotNull(at, "at");
        Check.Argument.isNotNull(creator, "creator");

        mAt = at;
        mText = text;
        mCreator = creator;
    }

    public Date getAt() {
        return mAt;
    }

    public String getText() {
        return mText;
    }

    public User getCreator() {
        return mCreator;
    }
}
