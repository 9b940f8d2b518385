/*
 * Builds one serial-port frame from separately set header fields and a payload, and can print the
 * frame for logs. Callers set the fields first. getByteArray then lays them out as start byte,
 * sequence number, command id, a two-byte big-endian payload length, the payload and one checksum
 * byte, computing the checksum on first use. Both calculateChecksum and getByteArray check
 * sequence number, command id and length in that order and log only the first one missing;
 * getByteArray then returns null.
 */
package com.galroren.bluetooth.SPP;

import com.galroren.core.diagnostics.Log;

import org.parceler.guava.primitives.Bytes;

public class BluetoothSPPMessage {
	public static final int SPP_COMMAND_ID_GET_PROTOCOL_VERSION = 0x01;
	public static final int SPP_COMMAND_ID_GET_FIRMWARE_VERSION = 0x02;
	public static final int SPP_COMMAND_ID_GET_SERIAL_NUMBER = 0x03;
	
	public static final int SPP_COMMAND_ID_ERROR = 0xFB;
	public static final int SPP_COMMAND_ID_SUCCESS = 0xFA;
	
	public static final int SPP_COMMAND_ID_SET_TIME = 0x10;
	public static final int SPP_COMMAND_ID_GET_TIME = 0x11;
	public static final int SPP_COMMAND_ID_SET_USER_PREFERENCES = 0x13;
	public static final int SPP_COMMAND_ID_GET_USER_PREFERENCES = 0x14;
	public static final int SPP_COMMAND_ID_SET_POWER = 0x15;
	public static final int SPP_COMMAND_ID_GET_POWER = 0x16;
	public static final int SPP_COMMAND_ID_GET_BATTERY_LEVEL = 0x12;
	public static final int SPP_COMMAND_ID_GET_STORAGE_USE = 0x17;
	public static final int SPP_COMMAND_ID_RESET_STORAGE = 0x18;
	public static final int SPP_COMMAND_ID_SET_BLOCK_STATUS = 0x19;
	public static final int SPP_COMMAND_ID_GET_BLOCK_STATUS = 0x1A;
	public static final int SPP_COMMAND_ID_SET_BUZZER = 0x1B;
	public static final int SPP_COMMAND_ID_GET_BUZZER = 0x1C;
	public static final int SPP_COMMAND_ID_SET_ACTIVATION_STATUS = 0x1D;
	public static final int SPP_COMMAND_ID_GET_ACTIVATION_STATUS = 0x1E;
	public static final int SPP_COMMAND_ID_SET_DAILY_GOAL = 0x1F;
	public static final int SPP_COMMAND_ID_GET_DAILY_GOAL = 0x20;
	public static final int SPP_COMMAND_ID_GET_ATOMIZER_VALUE = 0x21;
	
	public static final int SPP_COMMAND_ID_NEW_PUFF = 0x81;
	public static final int SPP_COMMAND_ID_POWER_MODIFICATION = 0x82;
	public static final int SPP_COMMAND_ID_BLOCK_STATUS_MODIFICATION = 0x84;
	public static final int SPP_COMMAND_ID_NEW_BATTERY_LEVEL = 0x83;
	
	private Integer sof = null;
	private Integer sequenceNumber = null;
	private Integer commandId = null;
	private Integer length = null;
	private byte payload[] = null;
	/**
	 * Stays null until set or computed. getByteArray computes it only while it is null, so after
	 * changing any field, call calculateChecksum again or set it to null, or the old value is
	 * sent.
	 */
	private Integer checksum = null;
	
	
	public BluetoothSPPMessage() {
	}

	
	/**
	 * Adds sequence number, command id, the length field and each payload byte, then keeps the low
	 * eight bits; the start byte is not included. Example: sequence 1, command 0x11, length 1 and
	 * payload {0x05} give 1+17+1+5 = 24, so 0x18. Payload bytes are added as signed values, which
	 * leaves the low eight bits the same as unsigned addition would.
	 */
	public void calculateChecksum() {
		if (sequenceNumber == null) {
			Log.e("BluetoothSPPRequest", "Checksum calculation error : missing sequence number");
		} else if (commandId == null) {
			Log.e("BluetoothSPPRequest", "Checksum calculation error : missing command id");
		} else if (length == null) {
			Log.e("BluetoothSPPRequest", "Checksum calculation error : missing length");
		} else {
			Integer vTemp = sequenceNumber + commandId + (length);
			for (byte b : payload) {
				vTemp += b;
			}
			checksum = vTemp & 0xff;
		}
	}
	
	public byte[] getByteArray() {
		byte[] buffer = null;
		if (sequenceNumber == null) {
			Log.e("BluetoothSPPRequest", "Sequence number missing");
		} else if (commandId == null) {
			Log.e("BluetoothSPPRequest", "Command id missing");
		} else if (length == null) {
			Log.e("BluetoothSPPRequest", "Length missing");
		} else {
			if (checksum == null) {
				calculateChecksum();
			}
			// The two length bytes come from the payload array, high byte first, not from the
			// length field; a 3-byte payload gives 0x00 0x03. The byte cast cuts each header value
			// to its low eight bits.
			byte preBuffer[] = {(byte)sof.intValue(), (byte)sequenceNumber.intValue(), (byte)commandId.intValue(), (byte)((payload.length >> 8) & 0xFF), (byte)(payload.length & 0xFF)};
			// The resulting frame is always six bytes longer than the payload.
			buffer = Bytes.concat(preBuffer, payload, new byte[] {(byte) checksum.intValue()});
		}
		return buffer;
	}


	public Integer getSof() {
		return sof;
	}


	public void setSof(Integer sof) {
		this.sof = sof;
	}


	public Integer getSequenceNumber() {
		return sequenceNumber;
	}


	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}


	public Integer getCommandId() {
		return commandId;
	}


	public void setCommandId(Integer commandId) {
		this.commandId = commandId;
	}


	public Integer getLength() {
		return length;
	}


	public void setLength(Integer length) {
		this.length = length;
	}


	public byte[] getPayload() {
		return payload;
	}


	public void setPayload(byte[] payload) {
		this.payload = payload;
	}


	public Integer getChecksum() {
		return checksum;
	}


	public void setChecksum(Integer checksum) {
		this.checksum = checksum;
	}
	
	@Override
	public String toString() {
		String payloadString = ""; 
		if (payload != null) {
			for (int i = 0; i < payload.length; i++) {
				payloadString += String.format("0x%02x ", payload[i]);
			}
		}
		return String.format("SOF: 0x%02x - SN: 0x%02x - CMD: 0x%02x - Length: %d - payload: %s - checksum: 0x%02x", sof, sequenceNumber, commandId, length, payloadString, checksum);
	}
}
