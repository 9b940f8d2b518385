/*
 * Voltage carried as one unsigned byte in tenths, decoded and encoded in that same form.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class BTVoltage extends Type implements Serializable {

	public static final Double VOLTAGE_DEFAULT_VALUE = 3.8;
	private static final String TAG = BTVoltage.class.getName();
	private Double voltage = null;

	public BTVoltage() {
		
	}

	public BTVoltage(double voltage) {
		this.voltage = voltage;
	}

	public static BTVoltage getInstanceFromByteArray(byte[] buffer) {
		BTVoltage instance = new BTVoltage();
		instance.fromByteArray(buffer);
		return instance;
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = false;
		if (buffer.length != 1) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
		} else {
			// out-of-range values are only warned about, the value is still taken
			if ((buffer[0] & 0xFF) < 32 || (buffer[0] & 0xFF) > 55) {
				Log.w(TAG, "Value out of bound");
			}
			voltage = ((buffer[0] & 0xFF) / 10.0);
			success = true;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		if (voltage == null) {
			Log.e(TAG, "voltage not initialized");
		} else {
			// Multiplying by ten and casting truncates toward zero and keeps only the low eight
			// bits, so values above 25.5 wrap around.
			byte tmpBuffer[] = {(byte) (int) (voltage * 10)};
			buffer = tmpBuffer;
		}
		return buffer;
	}

	public Double getVoltage() {
		return voltage;
	}

	public void setVoltage(Double voltage) {
		this.voltage = voltage;
	}
}
