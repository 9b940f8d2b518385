/*
 * Builds a consumption change for a smoker. Both enums are turned into their online codes, and the
 * device's default time zone ID is read once at construction and attached to the start time.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.ConsumptionChangeType;
import com.galroren.core.enums.ConsumptionDataType;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to change consumption from server.
 */
public class ChangeConsumptionRequest {
  private long smokerId;
  private String consumptionType;
  private String declarationType;

  private int nbConsumed;
  private Date startTime;
  // „Europe/Paris“, „Asia/Yekaterinburg“, (no PDT type timezones)
  private String startTimezone;

  /**
   * Boxed and passed through unchanged, so a null duration stays null in the request.
   */
  private Integer duration;

  public ChangeConsumptionRequest(long smokerId, Date changedAt, Integer duration,
                                  ConsumptionDataType consumptionType,
                                  ConsumptionChangeType declarationType, int nbConsumed) {
    this.smokerId = smokerId;
    this.consumptionType = consumptionType.getOnlineCode();
    this.declarationType = declarationType.getOnlineCode();
    this.nbConsumed = nbConsumed;
    this.startTime = changedAt;
    // Read only here, so a later change to the default zone does not alter a request that is
    // already built.
    this.startTimezone = TimeZone.getDefault().getID();
    this.duration = duration;
  }
}
