/*
 * Holds one access token, stored as given, for a Facebook sign-in request.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Request of Facebook authorizaton.
 */
public class AuthFacebookRequest {
  String access_token;

  public AuthFacebookRequest(String accessToken) {
    this.access_token = accessToken;
  }
}
