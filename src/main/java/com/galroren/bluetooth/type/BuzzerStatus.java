/*
 * Buzzer flag carried as one byte through BooleanType, with a default value of off.
 */
package com.galroren.bluetooth.type;

import java.io.Serializable;

public class BuzzerStatus  extends BooleanType implements Serializable {

	/**
	 * Shared instance: calling fromByteArray on it changes it for every user.
	 */
	public static final BuzzerStatus DEFAULT_BUZZER_STATUS = new BuzzerStatus(false);
	
	public BuzzerStatus() { }
	public BuzzerStatus(boolean isBuzzerOn) {
		super(isBuzzerOn);
	}

	public static BuzzerStatus getInstanceFromByteArray(byte[] buffer) {
		BuzzerStatus instance = new BuzzerStatus();
		instance.fromByteArray(buffer);
		return instance;
	}

}
