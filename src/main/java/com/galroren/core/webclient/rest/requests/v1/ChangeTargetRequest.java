/*
 * Builds a target change for a user. The target type becomes its online code, and the device's
 * default time zone ID, read at construction, is stored next to the start time.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.TargetType;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to change target on server.
 */
public class ChangeTargetRequest {
  private long userId;
  private String targetType;
  private Date startTime;
  // „Europe/Paris“, „Asia/Yekaterinburg“, (no PDT type timezones)
  private String startTimezone;
  private int value;

  public ChangeTargetRequest(long userId, Date changedAt, TargetType targetType, int value) {
    this.userId = userId;
    this.targetType = targetType.getOnlineCode();
    this.startTime = changedAt;
    this.startTimezone = TimeZone.getDefault().getID();
    this.value = value;
  }
}
