/*
 * Immutable record of a pending battery level change for one battery id, with the time it was
 * modified.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingBatteryLevelChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mBatteryId;
    private final int mBatterLevel;
    private final Date mModifiedAt;

    public PendingBatteryLevelChange(final String syncId, final long batteryId, final int batterLevel,
                                     final Date modifiedAt) {
        // Only syncId and modifiedAt are checked; the level and battery id are stored with no
        // range check, so negative values pass through unchanged.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(modifiedAt, "modifiedAt");
        mSyncId = syncId;
        mBatteryId = batteryId;
        mBatterLevel = batterLevel;
        mModifiedAt = modifiedAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getBatteryId() {
        return mBatteryId;
    }

    public int getBatterLevel() {
        return mBatterLevel;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }
}
