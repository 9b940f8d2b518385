package com.galroren.core.webclient.rest.requests.v1;

/**
 * User smoking profile got or set from server.
 */
public class SmokingProfileResponse {
  public boolean smokeCigarette, smokeECigarette;
  public String cigarettesPerDay;
  public String firstCigaretteInDay;
  public String daysSinceLastCigarette;
  /**
   * Wrapper types let the liquid duration and the price stay null when unset. The booleans default
   * to false.
   */
  public Integer liquidLastsFor;
  public Float cigarettesPrice;
  public String cigarettesPriceCurrency;
}
