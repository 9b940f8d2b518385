package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.InvitationType;

/**
 * Used to invite user from Email
 */
public class InviteEmailUserRequest {
  public long senderId;
  public String email;
  /**
   * Preset to watch-me. Callers set only senderId and email.
   */
  String invitationType = InvitationType.WATCH_ME.getOnlineCode();
}
