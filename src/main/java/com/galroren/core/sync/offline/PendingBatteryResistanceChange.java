/*
 * Immutable record of a pending resistance change for one battery id, with the time it was
 * modified.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingBatteryResistanceChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mBatteryId;
    private final double mResistance;
    private final Date mModifiedAt;

    public PendingBatteryResistanceChange(final String syncId, final long batteryId, final double resistance,
                                          final Date modifiedAt) {
        // Only syncId and modifiedAt are checked; the resistance double is stored as given,
        // including zero, negative or NaN values.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(modifiedAt, "modifiedAt");
        mSyncId = syncId;
        mBatteryId = batteryId;
        mResistance = resistance;
        mModifiedAt = modifiedAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getBatteryId() {
        return mBatteryId;
    }

    public double getResistance() {
        return mResistance;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }
}
