/*
 * Describes a community member: profile details in UserInfo, a watched count, and an array of
 * badges that each carry only a type string.
 */
package com.galroren.core.webclient.rest.requests.v1;

/**
 * Used to parse user details in community.
 */
public class CommunityUserResponse {
  public UserInfo userInfo;
  public int nbWatched;
  public Badge[] badges;

  public static class UserInfo {
    public long userID;
    public String email;
    public String nickName;
    public String gender;
    public String country;
    public String description;
    public String avatarUrl;
  }

  public static class Badge {
    public String badgeType;
  }
}
