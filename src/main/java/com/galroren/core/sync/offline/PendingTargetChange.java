/*
 * Holds one pending change of a target, with its TargetType, integer value and change time, plus
 * the sync id required by ICanBeSynced. These are final fields set once in the constructor.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.TargetType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingTargetChange implements ICanBeSynced {

    private final String mSyncId;
    private final Date mChangedAt;
    private final TargetType mTargetType;
    private final int mTargetValue;

    public PendingTargetChange(final String syncId, final Date changedAt, final TargetType targetType, final int targetValue) {
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(changedAt, "changedAt");
        Check.Argument.isNotNull(targetType, "targetType");
        // targetValue goes through isNotNegative, so zero passes this check. This differs from the
        // isPositive check on points in PendingTutorialPointsChange.
        Check.Argument.isNotNegative(targetValue, "targetValue");

        mSyncId = syncId;
        mChangedAt = changedAt;
        mTargetType = targetType;
        mTargetValue = targetValue;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public Date getChangedAt() {
        return mChangedAt;
    }

    public TargetType getTargetType() {
        return mTargetType;
    }

    public int getTargetValue() {
        return mTargetValue;
    }
}
