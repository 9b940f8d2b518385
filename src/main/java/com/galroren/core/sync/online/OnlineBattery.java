/*
 * Describes one battery with final fields set once in the constructor. The ID, current flag,
 * Bluetooth address, type and serial number form the required part, either primitive or checked.
 * Firmware version, level, voltage, resistance and last sync time are optional references.
 * toString gives a one-line summary of the stored values.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.BatteryType;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Online version of a battery
 */
public class OnlineBattery
{
    /**
     * The ID of the battery.
     */
    private final long mId;

    /**
     * Is the battery the current battery?
     */
    private final boolean mIsCurrent;

    /**
     * The Bluetooth address.
     */
    private final String mBluetoothAddress;

    private final BatteryType mType;
    private final String mSerialNumber;
    private final String mFirmwareVersion;
    /**
     * Boxed types let level, voltage and resistance be null, unlike the primitive ID and current
     * flag.
     */
    private final Integer mBatteryLevel;
    private final Double mVoltage;
    private final Double mResistance;
    /**
     * Date is mutable and kept by reference.
     */
    private final Date mLastSyncAt;

    public OnlineBattery(
            long id,
            boolean isCurrent,
            String bluetoothAddress,
            BatteryType type,
            String serialNumber,
            String firmwareVersion,
            Integer batteryLevel,
            Double voltage,
            Double resistance,
            Date lastSyncAt)
    {
        // The three Check.Argument.isNotNull calls run before any field is assigned and cover the
        // address, type and serial number; the other reference arguments pass through unchecked.
        Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");
        Check.Argument.isNotNull(type, "type");
        Check.Argument.isNotNull(serialNumber, "serialNumber");
        mId = id;
        mIsCurrent = isCurrent;
        mBluetoothAddress = bluetoothAddress;
        mType = type;
        mSerialNumber = serialNumber;
        mFirmwareVersion = firmwareVersion;
        mBatteryLevel = batteryLevel;
        mVoltage = voltage;
        mResistance = resistance;
        mLastSyncAt = lastSyncAt;
    }

    public long getId()
    {
        return mId;
    }

    public boolean isCurrent()
    {
        return mIsCurrent;
    }

    public String getBluetoothAddress()
    {
        return mBluetoothAddress;
    }

    public BatteryType getType()
    {
        return mType;
    }

    public String getSerialNumber()
    {
        return mSerialNumber;
    }

    public String getFirmwareVersion()
    {
        return mFirmwareVersion;
    }

    public Integer getBatteryLevel()
    {
        return mBatteryLevel;
    }

    public Double getVoltage()
    {
        return mVoltage;
    }

    public Double getResistance()
    {
        return mResistance;
    }

    public Date getLastSyncAt()
    {
        return mLastSyncAt;
    }

    @Override
    public String toString()
    {
        // Formatter prints "null" for a null argument, so a missing level, voltage or resistance
        // shows as null rather than throwing. For example, level 80 and voltage 4.1 give "battery
        // level 80, voltage 4.100000".
        return String.format(
                "#%d: current %b, address %s, serial %s, firmware %s, battery level %d, voltage %f, resistance %f, lastSyncAt %s",
                mId,
                mIsCurrent,
                mBluetoothAddress,
                mSerialNumber,
                mFirmwareVersion,
                mBatteryLevel,
                mVoltage,
                mResistance,
                mLastSyncAt);
    }
}
