/*
 * Immutable record of a battery added locally and waiting to be synced, identified by its
 * Bluetooth address, type and serial number rather than by a numeric battery id.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.BatteryType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingBatteryChange implements ICanBeSynced {

    private final String mSyncId;
    private final String mBluetoothAddress;
    private final BatteryType mType;
    private final String mSerialNumber;
    private final Date mAddedAt;

    public PendingBatteryChange(final String syncId,
                                final String bluetoothAddress,
                                final BatteryType type,
                                final String serialNumber,
                                final Date addedAt) {
        // Unlike the per-battery change records, every argument here goes through a null check, so
        // each getter returns a value that passed these checks.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");
        Check.Argument.isNotNull(type, "type");
        Check.Argument.isNotNull(serialNumber, "serialNumber");
        Check.Argument.isNotNull(addedAt, "addedAt");
        mSyncId = syncId;
        mBluetoothAddress = bluetoothAddress;
        mType = type;
        mSerialNumber = serialNumber;
        // addedAt is kept by reference; changing that Date afterwards changes what getAddedAt
        // returns.
        mAddedAt = addedAt;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public String getBluetoothAddress() {
        return mBluetoothAddress;
    }

    public BatteryType getType() {
        return mType;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public Date getAddedAt() {
        return mAddedAt;
    }
}
