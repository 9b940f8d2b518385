/*
 * Reports a device's new firmware version at a given time. The device id goes in the public field
 * id, and the default time zone ID is read when the request is built.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to send firmware updating request to server.
 */
public class UpdateDeviceFirmwareVersionRequest {
  public long id;
  public String firmwareVersion;
  Date modificationDateTime;
  String modificationTimeZone;

  public UpdateDeviceFirmwareVersionRequest(long deviceId, String firmwareVersion,
                                            Date modificationDate) {
    this.id = deviceId;
    this.firmwareVersion = firmwareVersion;
    this.modificationDateTime = modificationDate;
    this.modificationTimeZone = TimeZone.getDefault().getID();
  }
}
