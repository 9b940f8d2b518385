package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.utils.YearMonthDay;

/**
 * A parsed response of the daily consumption server event data.
 */
public class DailyConsumptionResponse {
  /**
   * Per-day totals keyed by swDay. This type is also embedded as EventResponse.dailyConsumption.
   */
  public long id;
  public YearMonthDay swDay;
  public int nbCigs;
  public int nbPuffs;
  public float nicotine;
  public int liquidConsumed;
}
