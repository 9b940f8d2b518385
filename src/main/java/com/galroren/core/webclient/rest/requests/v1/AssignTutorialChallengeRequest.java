/*
 * Carries a user id, an acceptance time and a challenge type code, used to assign the
 * tutorial-duration challenge.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.ChallengeType;

import java.util.Date;

/**
 * Used to assign the tutorial challenge.
 */
public class AssignTutorialChallengeRequest {
  long userId;
  Date acceptedAtUtc;
  String challengeTypeStr;

  public AssignTutorialChallengeRequest(long userId, Date challengeAt) {
    this.userId = userId;
    this.acceptedAtUtc = challengeAt;
    // The type is fixed here, so callers cannot choose another challenge.
    this.challengeTypeStr = ChallengeType.TUTORIAL_DURATION.getOnlineCode();
  }
}
