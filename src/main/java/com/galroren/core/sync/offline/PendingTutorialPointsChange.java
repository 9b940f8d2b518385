/*
 * Holds one pending points change for a tutorial challenge, with its time and sync id, as final
 * fields. getSyncId implements ICanBeSynced.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingTutorialPointsChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mChallengeId;
    private final Date mChangedAt;
    private final int mPoints;

    public PendingTutorialPointsChange(String syncId,final long challengeId, Date changedAt, final int points) {
        // points is the only checked argument, and it uses isPositive rather than isNotNegative.
        // syncId, challengeId and changedAt are stored as given.
        Check.Argument.isPositive(points, "points");

        mSyncId = syncId;
        mChallengeId = challengeId;
        mChangedAt = changedAt;
        mPoints = points;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getChallengeId() {
        return mChallengeId;
    }

    public Date getChangedAt() {
        return mChangedAt;
    }

    public int getPoints() {
        return mPoints;
    }
}
