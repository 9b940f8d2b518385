package com.galroren.core.webclient.rest.requests.v1;

/**
 * Result of getting URLs for profile picture.
 */
public class GetUploadUrlResponse {
  /**
   * Two separate URLs. SetProfilePictureUrlRequest also names its field downloadUrl.
   */
  public String uploadUrl;
  public String downloadUrl;
}
