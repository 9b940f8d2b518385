/*
 * Block flag carried as one byte through BooleanType, where 1 means blocked and any other byte
 * means not blocked.
 */
package com.galroren.bluetooth.type;

import java.io.Serializable;

public class BlockStatus  extends BooleanType implements Serializable {

	public BlockStatus() { }
	public BlockStatus(boolean isBlocked) {
		super(isBlocked);
	}

	public static BlockStatus getInstanceFromByteArray(byte[] buffer) {
		BlockStatus instance = new BlockStatus();
		instance.fromByteArray(buffer);
		return instance;
	}

}
