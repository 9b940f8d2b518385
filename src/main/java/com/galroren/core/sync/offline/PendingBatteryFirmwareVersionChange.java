/*
 * Immutable record of a pending firmware version change for the battery with the given id, with
 * the time it was modified.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingBatteryFirmwareVersionChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mBatteryId;
    private final String mFirmwareVersion;
    private final Date mModifiedAt;

    public PendingBatteryFirmwareVersionChange(final String syncId, final long batteryId, final String firmwareVersion,
                                               final Date modifiedAt) {
        // Only syncId and modifiedAt are checked; firmwareVersion may be null, and batteryId is
        // stored as given with no range check.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(modifiedAt, "modifiedAt");
        mSyncId = syncId;
        mBatteryId = batteryId;
        mFirmwareVersion = firmwareVersion;
        mModifiedAt = modifiedAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getBatteryId() {
        return mBatteryId;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }
}
