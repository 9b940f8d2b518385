/*
 * Resistance value decoded from one or two bytes and always encoded back as one byte.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class BTResistance extends Type implements Serializable {

	public static final Double RESISTANCE_DEFAULT_VALUE = 1.5;
	private static final String TAG = BTResistance.class.getName();
	private Double resistance = null;

	public BTResistance() {
		
	}
	
	public BTResistance(double resistance) {
		this.resistance = resistance;
	}
	
	public static BTResistance getInstanceFromByteArray(byte[] buffer) {
		BTResistance instance = new BTResistance();
		instance.fromByteArray(buffer);
		return instance;
	}
	
	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = true;
		if (buffer.length == 1) {
			resistance = ((buffer[0] & 0xFF) / 10.0);
		} else if (buffer.length == 2) {
			resistance = ((((buffer[0] & 0xFF) << 8) + (buffer[1] & 0xFF)) / 1000.0);
		} else {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
			success = false;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		if (resistance == null) {
			Log.e(TAG, "resistance not initialized");
		} else {
			// Always writes the one-byte tenths form: the cast truncates toward zero, so 1.55
			// becomes 15, and only the low eight bits are kept.
			byte tmpBuffer[] = {(byte) (int) (resistance * 10)};
			buffer = tmpBuffer;
		}
		return buffer;
	}

	public Double getResistance() {
		return resistance;
	}

	public void setResistance(Double resistance) {
		this.resistance = resistance;
	}

}
