package com.galroren.core.webclient.rest.requests.v1;

/**
 * Request data for the sign up with email.
 */
public class SignUpRequest {
  String email;
  String password;
  String nickName;
  boolean autoAccept;
  int maxHelpUser;

  public SignUpRequest(String email, String password) {
    this.email = email;
    this.password = password;
    // The nickname is the text before the first '@'. An email without '@' is used whole, and a
    // null email throws here.
    nickName = this.email.split("@")[0];
    autoAccept = true;
    maxHelpUser = 10;
  }
}
