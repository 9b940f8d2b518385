/*
 * Holds a serial number as a string and converts it to and from raw bytes with the platform
 * default charset, so parsing accepts a byte array of any length.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class SerialNumber extends Type implements Serializable {
    private static final String TAG = SerialNumber.class.getName();

    private String serialNumber = null;

    public SerialNumber(){};

    public SerialNumber(String serialNumber){
        this.serialNumber = serialNumber;
    }

    public static SerialNumber getInstanceFromByteArray(byte[] buf){
        SerialNumber result = new SerialNumber();
        result.fromByteArray(buf);
        return result;
    }

    @Override
    public boolean fromByteArray(byte[] buf) {
        // Decodes with the default charset; an empty array gives an empty string rather than null.
        serialNumber = new String(buf);
        return true;
    }

    @Override
    public byte[] toByteArray() {
        // The field is null only when no value has been set, because the no-argument constructor
        // leaves it unset.
        if (serialNumber == null){
            Log.e(TAG, "serialNumber not initialized");
            return null;
        }
        return serialNumber.getBytes();
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
