/*
 * Holds a challenge's id, type, category, status, display name, description and points in final
 * fields, set once by the constructor and read through getters.
 */
package com.galroren.core.offline.challenges;

import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.utils.Check;

/**
 * Represents a user's challenge
 */

public class Challenge {
    private final long mId;
    private final ChallengeType mType;
    private final ChallengeCategoryType mCategory;
    private final ChallengeStatus mStatus;
    private final String mDisplayName;
    private final String mDescription;
    private final int mPoints;

    /**
     * type, category and displayName go through isNotNull, and points goes through isNotNegative.
     * status and description are not checked, so getStatus and getDescription may return null.
     */
    public Challenge(long id, ChallengeType type, ChallengeCategoryType category, ChallengeStatus status, String displayName, String description, int points) {
        Check.Argument.isNotNull(type , "type");
        Check.Argument.isNotNull(category , "category");
        Check.Argument.isNotNull(displayName , "displayName");
        Check.Argument.isNotNegative(points, "points");

        mId = id;
        mType = type;
        mCategory = category;
        mStatus = status;
        mDisplayName = displayName;
        mDescription = description;
        mPoints = points;
    }

    public long getId() {
        return mId;
    }

    public ChallengeType getType() {
        return mType;
    }

    public ChallengeCategoryType getCategory() {
        return mCategory;
    }

    public ChallengeStatus getStatus() {
        return mStatus;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getPoints() {
        return mPoints;
    }
}
