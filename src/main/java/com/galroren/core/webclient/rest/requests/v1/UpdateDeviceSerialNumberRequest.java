/*
 * Reports a device's new serial number at a given time. The device id is stored in the field id,
 * and the default time zone ID is read when the request is built.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to update device serial number on server.
 */
public class UpdateDeviceSerialNumberRequest {
  public long id;
  public String serialNumber;
  Date modificationDateTime;
  String modificationTimeZone;

  public UpdateDeviceSerialNumberRequest(long deviceId, String serialNumber,
                                         Date modificationDate) {
    this.id = deviceId;
    this.serialNumber = serialNumber;
    this.modificationDateTime = modificationDate;
    this.modificationTimeZone = TimeZone.getDefault().getID();
  }
}
