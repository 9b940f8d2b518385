/*
 * Wraps one access token, stored as given, for a social sign-in request.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Social authentication data.
 */
public class AuthSocialRequest {
  String accessToken;

  public AuthSocialRequest(String accessToken) {
    this.accessToken = accessToken;
  }
}
