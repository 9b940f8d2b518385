package com.galroren.core.webclient.rest.requests.v1;

/**
 * User challenge info in context of challenge group.
 */
public class ChallengePointsResponse {
  /**
   * Stays 0 if never assigned, since a primitive int cannot hold null.
   */
  public int points;
}
