/*
 * Holds one pending change of liquid strength, with its sync id and change time, as final fields
 * read back through getters.
 */
package com.galroren.core.sync.offline;

import java.util.Date;

public class PendingLiquidStrengthChange implements ICanBeSynced {

    private final String mSyncId;
    private final Date mChangedAt;
    private final float mLiquidStrength;

    public PendingLiquidStrengthChange(String syncId, Date changedAt, float liquidStrength) {

        // Arguments are stored without any checks, so any float value is kept as given, including
        // a negative one or NaN.
        mSyncId = syncId;
        mChangedAt = changedAt;
        mLiquidStrength = liquidStrength;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public Date getChangedAt() {
        return mChangedAt;
    }

    public float getLiquidStrength() {
        return mLiquidStrength;
    }
}
