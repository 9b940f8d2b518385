/*
 * Placeholder payload of zero bytes: encoding gives an empty array and decoding always reports
 * failure.
 */
package com.galroren.bluetooth.type;

public class Empty extends Type {

	private static final String TAG = Empty.class.getName();

	@Override
	public boolean fromByteArray(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] toByteArray() {
		return new byte[]{};
	}
}
