package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse server response.
 */
public class GetTimeSinceLastCigaretteResponse {
  /**
   * A primitive long, so it stays 0, not null, when never assigned.
   */
  public long lastCigDuration;
}
