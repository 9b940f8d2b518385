/*
 * Invites a phone contact. The caller sets the public sender and contact fields, while the contact
 * OS and the invitation type are fixed defaults.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.InvitationType;

/**
 * Used to invite user from contacts
 */
public class InviteContactUserRequest {
  public long senderId;
  String contactOS = "android";
  public String contactId;
  public String displayName;
  public String deviceId;
  String invitationType = InvitationType.WATCH_ME.getOnlineCode();

  /**
   * Prints every field, the fixed ones included, with string values wrapped in single quotes.
   */
  @Override
  public String toString() {
    return "InviteContactUserRequest{" +
            "senderId=" + senderId +
            ", contactOS='" + contactOS + '\'' +
            ", contactId='" + contactId + '\'' +
            ", displayName='" + displayName + '\'' +
            ", deviceId='" + deviceId + '\'' +
            ", invitationType='" + invitationType + '\'' +
            '}';
  }
}
