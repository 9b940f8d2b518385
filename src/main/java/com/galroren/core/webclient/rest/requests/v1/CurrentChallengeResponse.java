package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to get info about current challenge from server response.
 */
public class CurrentChallengeResponse {
  public long id;
  public Description description;
  public String status;

  /**
   * Same fields as ChallengeResponse.Description, kept as a separate nested type.
   */
  public static class Description {
    public String challengeType;
    public String category;
    public String displayName;
    public String displayDescription;
    public int points;
  }
}
