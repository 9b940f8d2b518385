/*
 * Describes one challenge by id and status, with its type, category, display texts and point value
 * nested in a Description.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Challenge info received from server.
 */
public class ChallengeResponse {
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
