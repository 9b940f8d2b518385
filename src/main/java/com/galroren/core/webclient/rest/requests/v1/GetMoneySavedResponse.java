package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to init object from server response.
 */
public class GetMoneySavedResponse {
  /**
   * A missing value and zero savings both read as 0.0 here.
   */
  public float moneySaved;
}
