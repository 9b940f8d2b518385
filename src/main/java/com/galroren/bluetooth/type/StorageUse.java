/*
 * Holds a storage-use count as an Integer and moves it to and from bytes with the high byte first;
 * parsing accepts one or two bytes, and writing always yields two.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class StorageUse extends Type implements Serializable {
    private static final String TAG = StorageUse.class.getName();

    private Integer storageUse = null;

    public StorageUse(){}
    public StorageUse(Integer storageUse){
        this.storageUse = storageUse;
    }

    public static StorageUse getInstanceFromByteArray(byte[] buf){
        StorageUse result = new StorageUse();
        result.fromByteArray(buf);
        return result;
    }

    @Override
    public boolean fromByteArray(byte[] buf) {
        boolean result = false;
        if (buf.length == 2){
            // Each byte is masked so it reads as unsigned, then the high byte is shifted up:
            // {0x01, 0x2C} gives 256 + 44 = 300.
            storageUse = ((buf[0] & 0xFF) << 8) + (buf[1] & 0xFF);
        } else if (buf.length == 1){
            storageUse = (buf[0] & 0xFF);
        } else {
            Log.e(TAG, "Try to initialize from a buffer of wrong size");
            // Any other size is rejected, including an empty array, and the previous value stays
            // in place.
            return result;
        }
        return true;
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = null;
        if (storageUse == null){
            Log.e(TAG, "storageUse not initialized");
        } else {
            // Only the low 16 bits are written, so 300 becomes {0x01, 0x2C}; a value parsed from
            // one byte is widened to two bytes on output.
            result = new byte[]{
                    (byte) ((storageUse >> 8) & 0xFF),
                    (byte) (storageUse & 0xFF)
            };
        }
        return result;
    }

    public Integer getStorageUse() {
        return storageUse;
    }
}
