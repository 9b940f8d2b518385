/*
 * Immutable record of a pending serial number change for one battery id, with the time it was
 * modified.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingBatterySerialNumberChange implements ICanBeSynced {

    private final String mSyncId;
    private final long mBatteryId;
    private final String mSerialNumber;
    private final Date mModifiedAt;

    public PendingBatterySerialNumberChange(final String syncId, final long batteryId, final String serialNumber,
                                            final Date modifiedAt) {
        // Only syncId and modifiedAt are checked; serialNumber may be null here, unlike in
        // PendingBatteryChange, where it is checked.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(modifiedAt, "modifiedAt");
        mSyncId = syncId;
        mBatteryId = batteryId;
        mSerialNumber = serialNumber;
        mModifiedAt = modifiedAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public long getBatteryId() {
        return mBatteryId;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }
}
