package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse time since last puff server response.
 */
public class GetTimeSinceLastPuffResponse {
  /**
   * A primitive long, so it stays 0, not null, when never assigned.
   */
  public long lastPuffDuration;
}
