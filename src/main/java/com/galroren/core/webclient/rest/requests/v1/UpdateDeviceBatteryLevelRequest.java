/*
 * Reports a device's battery level at a given time, stamped with the default time zone ID read
 * when the request is built.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to update battery level on the server.
 */
public class UpdateDeviceBatteryLevelRequest {
  long deviceId;
  int batteryLevel;
  Date modificationDate;
  String modificationTimezone;

  public UpdateDeviceBatteryLevelRequest(long deviceId, int batteryLevel, Date modificationDate) {
    this.deviceId = deviceId;
    this.batteryLevel = batteryLevel;
    this.modificationDate = modificationDate;
    this.modificationTimezone = TimeZone.getDefault().getID();
  }
}
