/*
 * Describes one event by id, type and time, with optional parts for daily consumption, a target, a
 * new watcher or a challenge, plus whether the user liked it and how many cheers and comments it
 * has.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

/**
 * A parsed response of the server events data.
 */
public class EventResponse {
  public long id;
  public String eventType;
  public DailyConsumptionResponse dailyConsumption;
  public Target target;
  public Watcher newWatcher;
  public Challenge challenge;
  public String coach;
  public boolean doILike;
  public int numberOfCheersGiven;
  public int numberOfCommentsSent;
  public Date dateTime;

  /**
   * Carries only the target's id.
   */
  public static class Target {
    public long id;
  }

  public static class Watcher {
    public long userID;
    public String email;
    public String nickName;
    public String avatarUrl;
    public String virtualWatcher;
  }

  /**
   * Has the same shape as ChallengeResponse, declared again here as a nested type.
   */
  public static class Challenge {
    public long id;
    public Description description;
    public String status;

    public static class Description {
      public String challengeType;
      public String category;
      public String displayName;
      public String displayDescription;
      public int points;
    }
  }
}
