/*
 * Describes a target by its type, declared start time, active start and end days, and value.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

/**
 * Used to initialize target from server.
 */
public class GetTargetResponse {
  public long id;
  public String targetType;
  public Date declaredStartTime;
  public YearMonthDay activeStartDay;
  public YearMonthDay activeEndDay;
  public int value;
}
