/*
 * Boolean flag carried as a one-byte payload; the status types extend this class to reuse its
 * encoding and decoding.
 */
package com.galroren.bluetooth.type;

import com.galroren.core.diagnostics.Log;

import java.io.Serializable;

public class BooleanType extends Type implements Serializable {

	private static final String TAG = BooleanType.class.getName();
	
	/**
	 * False until it is decoded or set by the constructor.
	 */
	private boolean bool;
	
	public BooleanType() {
		
	}
	
	public BooleanType(boolean bool) {
		this.bool = bool;
	}
	
	public static BooleanType getInstanceFromByteArray(byte[] buffer) {
		BooleanType instance = new BooleanType();
		instance.fromByteArray(buffer);
		return instance;
	}
	
	@Override
	public boolean fromByteArray(byte[] buffer) {
		boolean success = false;
		if (buffer.length != 1) {
			Log.e(TAG, "Try to initialize from a buffer of wrong size");
		} else {
			// Only exactly 1 is true; 0, 2 and 0xFF all give false.
			bool = (buffer[0] & 0xFF) == 1 ? true : false;
			success = true;
		}
		return success;
	}

	@Override
	public byte[] toByteArray() {
		// Always returns a one-byte array, never null.
		byte tmpBuffer[] = { (byte) (bool ? 1 : 0) };
		return tmpBuffer;
	}

	public boolean getValue() {
		return bool;
	}
}
