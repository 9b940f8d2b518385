/*
 * Describes one challenge with fields fixed at construction. The constructor validates before
 * assigning: type, category and display name go through Check.Argument.isNotNull and points
 * through isNotNegative. Status and description are not checked and may be null.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.utils.Check;

/**
 * Online version of the challenge
 */
public class OnlineChallenge
{
    private final long mId;
    private final ChallengeType mType;
    private final ChallengeCategoryType mCategory;
    /**
     * Status is the one enum field left unchecked, so getStatus returns null if null was passed
     * in.
     */
    private final ChallengeStatus mStatus;
    private final String mDisplayName;
    private final String mDescription;
    private final int mPoints;

    public OnlineChallenge(long id, ChallengeType type, ChallengeCategoryType category,
            ChallengeStatus status, String displayName, String description, int points)
    {
        Check.Argument.isNotNull(type, "type");
        Check.Argument.isNotNull(category, "category");
        Check.Argument.isNotNull(displayName, "displayName");
        // If a check throws, the constructor stops before any field is assigned.
        Check.Argument.isNotNegative(points, "points");

        mId = id;
        mType = type;
        mCategory = category;
        mStatus = status;
        mDisplayName = displayName;
        mDescription = description;
        mPoints = points;
    }

    public long getId()
    {
        return mId;
    }

    public ChallengeType getType()
    {
        return mType;
    }

    public ChallengeCategoryType getCategory()
    {
        return mCategory;
    }

    public ChallengeStatus getStatus()
    {
        return mStatus;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public int getPoints()
    {
        return mPoints;
    }
}
