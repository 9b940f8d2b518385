package com.galroren.core.webclient.rest.requests.v1;

/**
 * The result of invitation response.
 */
public class RelationResponse {
  public long id;
  public long userLeft;
  public long userRight;
  /**
   * relationType and relationStatus stay raw strings here, not enums.
   */
  public String relationType;
  public String relationStatus;
}
