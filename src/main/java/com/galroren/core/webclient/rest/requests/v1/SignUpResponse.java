/*
 * Holds the access token, refresh token and expiry date returned by sign-up.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

/**
 * Sign up response data
 */
public class SignUpResponse {
  public String access_token;
  public String refresh_token;
  public Date expirationDate;
}
