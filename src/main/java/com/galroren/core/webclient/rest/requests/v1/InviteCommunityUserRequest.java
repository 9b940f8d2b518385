package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.InvitationType;

/**
 * Used to invite user from community
 */
public class InviteCommunityUserRequest {
  public long senderId;
  public long receiverId;
  /**
   * Package-private and preset, so outside callers only fill in the two user IDs.
   */
  String invitationType = InvitationType.WATCH_ME.getOnlineCode();
}
