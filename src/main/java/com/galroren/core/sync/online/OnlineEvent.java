/*
 * Describes one event: a required timestamp and type, counts and a cheer flag, and several
 * optional links to related records. Only at and type go through Check.Argument.isNotNull. The
 * link arguments are boxed or references and may be null, and the constructor does not relate the
 * counts to each other.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.EventType;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Online version of the event
 */
public class OnlineEvent
{
    private final long mId;
    /**
     * Date is mutable and kept by reference, so getAt hands out the same object the caller passed
     * in.
     */
    private final Date mAt;
    private final EventType mType;
    /**
     * Counts are stored as given; the constructor does not check that they are non-negative.
     */
    private final int mNrOfCheers;
    private final int mNrOfComments;
    private final boolean mDidICheer;
    private final CoachType mCoachType;
    /**
     * Related records are referenced by boxed Long IDs, so an absent link is null; the challenge
     * alone is embedded as a whole OnlineChallenge object.
     */
    private final Long mTargetId;
    private final Long mWatcherId;
    private final OnlineChallenge mChallenge;
    private final Long mDailyConsumptionId;

    public OnlineEvent(long id, Date at, EventType type, int nrOfCheers, int nrOfComments,
            boolean didICheer, CoachType coachType, Long targetId, Long watcherId,
            OnlineChallenge challlenge, Long dailyConsumptionId)
    {
        Check.Argument.isNotNull(at, "at");
        Check.Argument.isNotNull(type, "type");
        mId = id;
        mAt = at;
        mType = type;
        mNrOfCheers = nrOfCheers;
        mNrOfComments = nrOfComments;
        mDidICheer = didICheer;
        mCoachType = coachType;
        mTargetId = targetId;
        mWatcherId = watcherId;
        mChallenge = challlenge;
        mDailyConsumptionId = dailyConsumptionId;
    }

    public long getId()
    {
        return mId;
    }

    public Date getAt()
    {
        return mAt;
    }

    public EventType getType()
    {
        return mType;
    }

    public int getNrOfCheers()
    {
        return mNrOfCheers;
    }

    public int getNrOfComments()
    {
        return mNrOfComments;
    }

    public boolean didICheer()
    {
        return mDidICheer;
    }

    public CoachType getCoachType()
    {
        return mCoachType;
    }

    public Long getTargetId()
    {
        return mTargetId;
    }

    public Long getWatcherId()
    {
        return mWatcherId;
    }

    public OnlineChallenge getChallenge()
    {
        return mChallenge;
    }

    public Long getDailyConsumptionId()
    {
        return mDailyConsumptionId;
    }
}
