/*
 * Holds one challenge carried by a message. It has an id, type, status and category enums, a
 * display name and description, and the points it is worth, all fixed when it is built.
 */
package com.galroren.core.offline.messages;

import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;

public class Challenge {

    private final long mId;
    private final ChallengeType mType;
    private final ChallengeStatus mStatus;
    private final ChallengeCategoryType mCategory;
    private final String mDisplayName;
    private final String mDescription;
    private final int mPoints;

    /**
     * Stores the seven values as given with no validation, so null enums or text and zero or
     * negative points are kept unchanged.
     */
    public Challenge(long id, ChallengeType type, ChallengeStatus status, ChallengeCategoryType category, String displayName, String description, int points) {
        mId = id;
        mType = type;
        mStatus = status;
        mCategory = category;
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

    public ChallengeStatus getStatus() {
        return mStatus;
    }

    public ChallengeCategoryType getCategory() {
        return mCategory;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returned exactly as stored, since nothing limits its range.
     */
    public int getPoints() {
        return mPoints;
    }
}
