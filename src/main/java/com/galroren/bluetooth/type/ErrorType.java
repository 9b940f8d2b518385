/*
 * Error code carried as one unsigned byte, decoded and encoded without being checked against the
 * named codes.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

public class ErrorType extends Type {

	private static final String TAG = ErrorType.class.getName();

	/**
	 * Named codes are 0, 1, 3 and 4; decoding stores any byte value whether or not it is named
	 * here.
	 */
	private static final Integer BLUETOOTH_ERROR_TYPE_ERROR = 0;
	private static final Integer BLUETOOTH_ERROR_TYPE_TIME_FORMAT = 1;
	private static final Integer BLUETOOTH_ERROR_TYPE_VOLTAGE = 3;
	private static final Integer BLUETOOTH_ERROR_BATTERY_LEVEL_FORMAT = 4;
	
	private Integer errorType = null;

	public ErrorType() {

	}

	public ErrorType(Integer errorType) {
		this.errorType = errorType;
	}

	public static ErrorType getInstanceFromByteArray(byte[] buffer) {
		ErrorType instance = new ErrorType();
		instance.fromByteArray(buffer);
		return instance;
	}

	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = false;
		if (buffer.length != 1) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
		} else {
			errorType = (buffer[0] & 0xff);
			success = true;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		byte[] buffer = null;
		if (errorType == null) {
			Log.e(TAG, "errorType not initialized");
		} else {
			byte tmpBuffer[] = { (byte) errorType.intValue() };
			buffer = tmpBuffer;
		}
		return buffer;
	}
	
}
