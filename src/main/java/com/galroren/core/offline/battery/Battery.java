/*
 * Holds one battery's record: id, Bluetooth address, type, serial number and optional firmware,
 * level, voltage, resistance and last sync time. Every field is final and set once by the
 * constructor. Each createCopyWithChanged method calls that same public constructor with one field
 * swapped, so the required-field checks run again and the original object stays as it was.
 */
package com.galroren.core.offline.battery;

import android.support.annotation.NonNull;

import com.galroren.core.enums.BatteryType;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Represents the information about a used/related battery
 */
public class Battery {

    private final long mId;
    private final String mBluetoothAddress;
    private final BatteryType mType;
    private final String mSerialNumber;
    private final String mFirmwareVersion;
    private final Integer mBatteryLevel;
    private final Double mVoltage;
    private final Double mResistance;
    private final Date mLastSyncAt;

    /**
     * bluetoothAddress, type and serialNumber are passed through Check.Argument.isNotNull. The
     * other values are not checked, and the readings use boxed types, so any of them may be null.
     */
    public Battery(long id, String bluetoothAddress, BatteryType type, String serialNumber, String firmwareVersion, Integer batteryLevel, Double voltage, Double resistance, Date lastSyncAt) {
        Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");
        Check.Argument.isNotNull(type, "type");
        Check.Argument.isNotNull(serialNumber, "serialNumber");

        mId = id;
        mBluetoothAddress = bluetoothAddress;
        mType = type;
        mSerialNumber = serialNumber;
        mFirmwareVersion = firmwareVersion;
        mBatteryLevel = batteryLevel;
        mVoltage = voltage;
        mResistance = resistance;
        mLastSyncAt = lastSyncAt;
    }

    public long getId() {
        return mId;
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

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public Integer getBatteryLevel() {
        return mBatteryLevel;
    }

    public Double getVoltage() {
        return mVoltage;
    }

    public Double getResistance() {
        return mResistance;
    }

    public Date getLastSyncAt() {
        return mLastSyncAt;
    }

    @Override
    public String toString() {
        // String.format prints a null argument as the text null instead of failing, so a battery
        // with no voltage shows "voltage null". The type field is not part of the output.
        return String.format(
                "#%d: address %s, serial %s, firmware %s, battery level %d, voltage %f, resistance %f, lastSyncAt %s",
                mId,
                mBluetoothAddress,
                mSerialNumber,
                mFirmwareVersion,
                mBatteryLevel,
                mVoltage,
                mResistance,
                mLastSyncAt);
    }

    /**
     * The serial number is one of the three required fields, so it is checked here and again by
     * the constructor.
     */
    public Battery createCopyWithChangedSerialNumber(@NonNull String serialNumber) {
        Check.Argument.isNotNull(serialNumber, "serialNumber");

        return new Battery(mId, mBluetoothAddress, mType, serialNumber, mFirmwareVersion, mBatteryLevel, mVoltage, mResistance, mLastSyncAt);
    }

    /**
     * Null is accepted and gives a copy with no firmware version. Id and all other fields are
     * carried over unchanged.
     */
    public Battery createCopyWithChangedFirmwareVersion(String firmwareVersion) {
        return new Battery(mId, mBluetoothAddress, mType, mSerialNumber, firmwareVersion, mBatteryLevel, mVoltage, mResistance, mLastSyncAt);
    }

    /**
     * Null is accepted and gives a copy with no battery level.
     */
    public Battery createCopyWithChangedBatteryLevel(Integer batteryLevel) {
        return new Battery(mId, mBluetoothAddress, mType, mSerialNumber, mFirmwareVersion, batteryLevel, mVoltage, mResistance, mLastSyncAt);
    }

    /**
     * Same pattern as the other copy methods: only voltage changes.
     */
    public Battery createCopyWithChangedVoltage(Double voltage) {
        return new Battery(mId, mBluetoothAddress, mType, mSerialNumber, mFirmwareVersion, mBatteryLevel, voltage, mResistance, mLastSyncAt);
    }

    /**
     * Only resistance changes; null is accepted.
     */
    public Battery createCopyWithChangedResistance(Double resistance) {
        return new Battery(mId, mBluetoothAddress, mType, mSerialNumber, mFirmwareVersion, mBatteryLevel, mVoltage, resistance, mLastSyncAt);
    }
}
