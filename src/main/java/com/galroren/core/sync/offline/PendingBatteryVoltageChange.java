/*
 * Immutable record of a pending voltage change for one battery id, with the time it was modified.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingBatteryVoltageChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mBatteryId;
    private final double mVoltage;
    private final Date mModifiedAt;

    public PendingBatteryVoltageChange(final String syncId, final long batteryId, final double voltage,
                                       final Date modifiedAt) {
        // Only syncId and modifiedAt are checked; the voltage double is stored as given, with no
        // range or NaN check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(modifiedAt, "modifiedAt");
        mSyncId = syncId;
        mBatteryId = batteryId;
        mVoltage = voltage;
        mModifiedAt = modifiedAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getBatteryId() {
        return mBatteryId;
    }

    public double getVoltage() {
        return mVoltage;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }
}
