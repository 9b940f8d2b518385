package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

/**
 * Current target info received from server response.
 */
public class CurrentTargetResponse {
  /**
   * Like GetTargetResponse, minus activeEndDay: only a start day is carried here.
   */
  public long id;
  public String targetType;
  public Date declaredStartTime;
  public YearMonthDay activeStartDay;
  public int value;
}
