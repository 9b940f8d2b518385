/*
 * Battery level carried as one unsigned byte in the range 0 to 100, decoded with validation and
 * encoded back to one byte.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class BTBatteryLevel extends Type implements Serializable {

	private static final String TAG = BTBatteryLevel.class.getName();
	private Integer batteryLevel = null;
	
	public BTBatteryLevel() {
		
	}
	
	public BTBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	/**
	 * Ignores the result of fromByteArray, so a rejected buffer yields an instance whose level is
	 * null.
	 */
	public static BTBatteryLevel getInstanceFromByteArray(byte[] buffer) {
		BTBatteryLevel instance = new BTBatteryLevel();
		instance.fromByteArray(buffer);
		return instance;
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = false;
		if (buffer.length != 1) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
		} else if ((buffer[0] & 0xFF) < 0 || (buffer[0] & 0xFF) > 100) {
			Log.e(TAG, "Value out of bound");
		} else {
			batteryLevel = buffer[0] & 0xFF;
			success = true;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		if (batteryLevel == null) {
			Log.e(TAG, "batteryLevel not initialized");
		} else {
			byte tmpBuffer[] = {(byte) (batteryLevel & 0xFF)};
			buffer = tmpBuffer;
		}
		return buffer;
	}

	public Integer getBatteryLevel() {
		return batteryLevel;
	}
	
}
