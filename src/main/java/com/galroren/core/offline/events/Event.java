/*
 * Base for every event type. It stores an id, a timestamp, a cheer count, the didICheer flag and a
 * comment list. Each subclass supplies a fixed EventType through getType and may add its own
 * payload. Subclass constructors run this one first.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Event {
    private final long mId;
    private final Date mAt;
    private final int mNrOfCheers;
    private final boolean mDidICheer;
    private final List<EventComment> mComments;

    /**
     * Only at is checked. nrOfCheers is stored without a range check, unlike the counts in
     * Dashboard.
     */
    protected Event(long id, Date at, int nrOfCheers, boolean didICheer) {
        Check.Argument.isNotNull(at, "at");

        mId = id;
        mAt = at;
        mNrOfCheers = nrOfCheers;
        mDidICheer = didICheer;
        // The list starts empty and getComments returns this same list, so callers add
        // EventComment entries to it directly.
        mComments = new ArrayList<>();
    }

    public long getId() {
        return mId;
    }

    public Date getAt() {
        return mAt;
    }

    public int getNrOfCheers() {
        return mNrOfCheers;
    }

    public boolean didICheer() {
        return mDidICheer;
    }

    public List<EventComment> getComments() {
        return mComments;
    }

    /**
     * Each subclass returns one constant, so the type is fixed by the class and never stored in a
     * field.
     */
    public abstract EventType getType();
}
