/*
 * Plain holder of a user's smoking profile, filled field by field by the caller; the boxed liquid
 * and price fields can be left null.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to update smoking profile object on server
 */
public class ChangeSmokingProfileRequest {
  public long userId;
  public boolean smokeCigarette, smokeECigarette;
  public String cigarettesPerDay;
  public String firstCigaretteInDay;
  public String daysSinceLastCigarette;
  public Integer liquidLastsFor;
  public Float cigarettesPrice;
  public String cigarettesPriceCurrency;
}
