/*
 * Immutable record of a pending refusal of the challenge with the given id; only syncId is
 * checked, and the id is stored as given.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

public class PendingChallengeRefuse implements ICanBeSynced {

    private final String mSyncId;
    private final long mChallengeId;

    public PendingChallengeRefuse(final String syncId, final long challengeId) {
        Check.Argument.isNotNull(syncId, "syncId");
        mSyncId = syncId;
        mChallengeId = challengeId;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getChallengeId() {
        return mChallengeId;
    }
}
