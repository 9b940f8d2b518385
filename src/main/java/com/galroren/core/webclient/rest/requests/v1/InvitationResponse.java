/*
 * Describes an invitation by type and status, with the email or contact details it is for and a
 * nullable receiver id.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Invitation info from server response.
 */
public class InvitationResponse {
  public long id;
  public String invitationType;
  public String invitationStatus;
  public String email;
  public String contactId;
  public String displayName;
  public String deviceId;
  public Long receiverId;
}
