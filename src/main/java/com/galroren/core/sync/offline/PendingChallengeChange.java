/*
 * Immutable record of a pending change to one challenge: its id, when it changed, and its type,
 * category, status, display name, description and point value.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingChallengeChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mId;
    private final Date mChangedAt;
    private final ChallengeType mType;
    private final ChallengeCategoryType mCategory;
    private final ChallengeStatus mStatus;
    private final String mDisplayName;
    private final String mDescription;
    private final int mPoints;

    public PendingChallengeChange(final String syncId,
                                  final long challengeId,
                                  final Date changedAt,
                                  final ChallengeType type,
                                  final ChallengeCategoryType category,
                                  final ChallengeStatus status,
                                  final String displayName,
                                  final String description,
                                  final int points) {
        // syncId, changedAt, type, category and displayName go through null checks; status and
        // description may be null and are stored as given.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(changedAt, "changedAt");
        Check.Argument.isNotNull(type, "type");
        Check.Argument.isNotNull(category, "category");
        Check.Argument.isNotNull(displayName, "displayName");
        // Points go through isNotNegative, while the challenge id is not checked at all.
        Check.Argument.isNotNegative(points, "points");
        mSyncId = syncId;
        // The challengeId parameter is stored as mId and read back through getId.
        mId = challengeId;
        // changedAt is kept by reference, so later changes to the passed Date show through
        // getChangedAt.
        mChangedAt = changedAt;
        mType = type;
        mCategory = category;
        mStatus = status;
        mDisplayName = displayName;
        mDescription = description;
        mPoints = points;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getId() {
        return mId;
    }

    public Date getChangedAt() {
        return mChangedAt;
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
