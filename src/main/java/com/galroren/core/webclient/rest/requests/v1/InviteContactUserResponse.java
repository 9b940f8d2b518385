package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse response of invite link for contact.
 */
public class InviteContactUserResponse {
  /**
   * The invite link for the contact. It stays null unless set.
   */
  public String url;
}
