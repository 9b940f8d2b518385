package com.galroren.core.webclient.rest.requests.v1;

import java.util.TimeZone;

/**
 * Update device info on server.
 */
public class UpdateDeviceInfoRequest {
  /**
   * Filled from the device default when the object is created. Callers set country and language.
   */
  private String timeZone = TimeZone.getDefault().getID();
  public String country;
  public String language;
}
