package com.galroren.core.webclient.rest.requests.v1;

/**
 * liquid strength response from server.
 */
public class GetLiquidStrengthResponse {
  /**
   * Stays 0.0 if never set, because a float cannot tell a missing value from zero.
   */
  public float liquidStrength;
}
