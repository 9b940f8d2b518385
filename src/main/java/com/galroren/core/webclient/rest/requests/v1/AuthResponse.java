/*
 * Holds the access token, refresh token and expiry date returned after authentication.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

/**
 * Authentication response data
 */
public class AuthResponse {
  public String access_token;
  public String refresh_token;
  public Date expirationDate;
}
