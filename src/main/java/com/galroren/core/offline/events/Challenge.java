/*
 * A reduced challenge record embedded in events. It holds type, category, display name and points,
 * but no id, status or description, all set once and read through getters.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.utils.Check;

/**
 * Represents a user's challenge
 */
public class Challenge {

    private final ChallengeType mType;
    private final ChallengeCategoryType mCategory;
    private final String mDisplayName;
    private final int mPoints;

    /**
     * All four arguments are checked: type, category and displayName with isNotNull, and points
     * with isNotNegative.
     */
    public Challenge(ChallengeType type, ChallengeCategoryType category, String displayName, int points) {
        Check.Argument.isNotNull(type , "type");
        Check.Argument.isNotNull(category , "category");
        Check.Argument.isNotNull(displayName , "displayName");
        Check.Argument.isNotNegative(points, "points");

        mType = type;
        mCategory = category;
        mDisplayName = displayName;
        mPoints = points;
    }

    public ChallengeType getType() {
        return mType;
    }

    public ChallengeCategoryType getCategory() {
        return mCategory;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getPoints() {
        return mPoints;
    }
}
