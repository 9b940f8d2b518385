package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

/**
 * Used to parse event comment server response.
 */
public class EventCommentResponse {
  /**
   * Field names match CreateCommentRequest, plus id. There is no commentType field here.
   */
  public long id;
  public long eventId;
  public long creatorId;
  public Date createdTime;
  public String createdTimezone;
  public String commentContentType;
  public String text;
}
