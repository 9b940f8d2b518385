package com.galroren.core.webclient.rest.requests.v1;

/**
 * Access token refresh request.
 */
public class RefreshTokenRequest {
  // this is always refresh_token for our purposes
  public String grant_type;
  public String refresh_token;

  /**
   * The argument is stored as given. A null token is not rejected here.
   */
  public RefreshTokenRequest(String refresh_token) {
    this.refresh_token = refresh_token;
    this.grant_type = "refresh_token";
  }
}
