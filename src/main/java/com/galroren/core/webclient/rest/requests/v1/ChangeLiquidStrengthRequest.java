package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to send e-liquid strength point to server.
 */
public class ChangeLiquidStrengthRequest {
  private long userId;
  private Date modificationDate;
  // „Europe/Paris“, „Asia/Yekaterinburg“, (no PDT type timezones)
  private String modificationTimezone;

  private float liquidStrength;

  /**
   * The zone ID is taken from the device default at construction time, not at sending time.
   */
  public ChangeLiquidStrengthRequest(long userId, Date changedAt, float liquidStrength) {
    this.userId = userId;
    this.modificationDate = changedAt;
    this.modificationTimezone = TimeZone.getDefault().getID();
    this.liquidStrength = liquidStrength;
  }
}
