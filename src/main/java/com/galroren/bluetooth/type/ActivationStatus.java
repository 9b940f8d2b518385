/*
 * Activation flag carried as one byte using BooleanType's encoding, where only the value 1 means
 * true; the factory ignores whether decoding succeeded.
 */
package com.galroren.bluetooth.type;

public class ActivationStatus extends BooleanType {

	public ActivationStatus () { }
	public ActivationStatus (boolean activated) {
		super(activated);
	}
	
	public static ActivationStatus getInstanceFromByteArray(byte[] buffer) {
		ActivationStatus instance = new ActivationStatus();
		instance.fromByteArray(buffer);
		return instance;
	}

}
