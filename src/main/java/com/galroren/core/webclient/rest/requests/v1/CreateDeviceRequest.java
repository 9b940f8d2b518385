/*
 * Describes a new device for its owner: serial number, Bluetooth address, battery type converted
 * to its online code, and a modification time paired with the default time zone ID read at
 * construction.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.BatteryType;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to create device on server.
 */
public class CreateDeviceRequest {
  String serialNumber;
  String deviceType;
  long ownerId;
  String bluetoothAddress;
  Date modificationDateTime;
  String modificationTimeZone;

  public CreateDeviceRequest(long ownerId, String bluetoothAddress, BatteryType type,
                             String serialNumber, Date modificationDate) {
    this.serialNumber = serialNumber;
    // The type must not be null, since its code is read here.
    this.deviceType = type.getOnlineCode();
    this.ownerId = ownerId;
    this.bluetoothAddress = bluetoothAddress;
    this.modificationDateTime = modificationDate;
    this.modificationTimeZone = TimeZone.getDefault().getID();
  }
}
