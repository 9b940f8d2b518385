/*
 * Contract for values that parse from and serialize to byte arrays.
 */
package com.galroren.bluetooth.type;

public abstract class Type {
	abstract public boolean fromByteArray(byte[] buf);
	abstract public byte[] toByteArray();
}
