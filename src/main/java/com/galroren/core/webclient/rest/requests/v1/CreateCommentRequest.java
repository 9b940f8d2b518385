/*
 * Builds comment requests on an event through three static factories, and each of them routes to
 * one private constructor with comment type TIME. Cheers and uncheers carry null text, while a
 * text comment carries the caller's string. The constructor converts both enums to their online
 * codes and records the device's default time zone ID at the moment of creation.
 */
package com.galroren.core.webclient.rest.requests.v1;

import com.galroren.core.enums.CommentContentType;
import com.galroren.core.enums.CommentType;

import java.util.Date;
import java.util.TimeZone;

/**
 * Used to create comment on server
 */
public class CreateCommentRequest {
  private long eventId;
  private long creatorId;
  private Date createdTime;

  // „Europe/Paris“, „Asia/Yekaterinburg“, (no PDT type timezones)
  private String createdTimezone;
  private String commentType;
  private String commentContentType;
  private String text;

  /**
   * Private, so that only the factories pick which type and content combinations can be built.
   */
  private CreateCommentRequest(long eventId, long creatorId, Date createdTime,
                               CommentType commentType, CommentContentType commentContentType,
                               String text) {
    this.eventId = eventId;
    this.creatorId = creatorId;
    this.createdTime = createdTime;
    this.createdTimezone = TimeZone.getDefault().getID();
    this.commentType = commentType.getOnlineCode();
    this.commentContentType = commentContentType.getOnlineCode();
    this.text = text;
  }

  public static CreateCommentRequest createEventCheer(long eventId, long creatorId,
                                                      Date cheeredAt) {
    // Passes null text, so the CHEERS content type alone marks this as a cheer.
    return new CreateCommentRequest(eventId, creatorId, cheeredAt, CommentType.TIME,
            CommentContentType.CHEERS, null);
  }

  public static CreateCommentRequest createEventUncheer(long eventId, long creatorId,
                                                        Date cheeredAt) {
    // Has the same shape as a cheer but uses UNCHEERS content, so undoing a cheer is itself sent
    // as a new comment request.
    return new CreateCommentRequest(eventId, creatorId, cheeredAt, CommentType.TIME,
            CommentContentType.UNCHEERS, null);
  }

  public static CreateCommentRequest createEventComment(long eventId, long creatorId,
                                                        Date commentedAt, String commentText) {
    return new CreateCommentRequest(eventId, creatorId, commentedAt, CommentType.TIME,
            CommentContentType.TEXT, commentText);
  }

}
