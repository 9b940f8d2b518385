package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

/**
 * Refreshed token info from response.
 */
public class RefreshTokenResponse {
  /**
   * Same three fields as AuthResponse and SignUpResponse.
   */
  public String access_token;
  public String refresh_token;
  public Date expirationDate;
}
