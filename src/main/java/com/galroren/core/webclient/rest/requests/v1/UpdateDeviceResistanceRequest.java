/*
 * Reports a device's measured resistance at a given time, stamped with the default time zone ID
 * read when the request is built.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to update resistance on server.
 */
public class UpdateDeviceResistanceRequest {
  long deviceId;
  double resistance;
  Date modificationDate;
  String modificationTimezone;

  public UpdateDeviceResistanceRequest(long deviceId, double resistance, Date modificationDate) {
    this.deviceId = deviceId;
    this.resistance = resistance;
    this.modificationDate = modificationDate;
    this.modificationTimezone = TimeZone.getDefault().getID();
  }
}
