package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to set the profile picture URL on server.
 */
public class SetProfilePictureUrlRequest {
  /**
   * Same field name as in GetUploadUrlResponse.
   */
  public String downloadUrl;
}
