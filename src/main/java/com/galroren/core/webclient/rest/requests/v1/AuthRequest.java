/*
 * Pairs a user identifier with a password for a credential sign-in, storing both exactly as given.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Request of authentication
 */
public class AuthRequest {
  String identifier;
  String password;

  public AuthRequest(String identifier, String password) {
    this.identifier = identifier;
    this.password = password;
  }
}
