/*
 * Describes a battery by its bluetooth address plus a flag marking it new or old. Identity rests
 * only on the address: equals and hashCode ignore the flag, so a new entry and an old entry for
 * the same address compare equal and hash alike.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.utils.Check;

public class BatteryInfo {

    @NonNull
    private final String mBluetoothAddress;

    /**
     * ConnectingState refuses a battery with this flag set, and the add-device states route new
     * batteries differently from old ones.
     */
    private final boolean mIsNew;

    public BatteryInfo(@NonNull final String bluetoothAddress, final boolean isNew) {
        Check.Argument.isNotNull(bluetoothAddress, "bluetoothAddress");

        this.mBluetoothAddress = bluetoothAddress;
        this.mIsNew = isNew;
    }

    public String getBluetoothAddress() {
        return this.mBluetoothAddress;
    }

    public boolean isNew() {
        return this.mIsNew;
    }

    /**
     * Gives a copy with the flag cleared and the same address, so the copy still equals the
     * original.
     */
    public BatteryInfo asOld() {
        return new BatteryInfo(this.mBluetoothAddress, false);
    }

    @Override
    public int hashCode() {
        return this.mBluetoothAddress.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        boolean same;

        if (this == obj)
            same = true;
        else if (!(obj instanceof BatteryInfo))
            same = false;
        else {
            final BatteryInfo other = (BatteryInfo) obj;

            same = this.mBluetoothAddress.equals(other.mBluetoothAddress);
        }

        return same;
    }

    @Override
    public String toString() {
        // For example, a new battery at address X prints as "X (NEW)".
        return this.isNew()
                ? String.format("%s (NEW)", this.mBluetoothAddress)
                : String.format("%s (OLD)", this.mBluetoothAddress);
    }
}
