/*
 * Public-field holder for the user profile returned after an update. It has the same profile
 * fields as the update request, plus the numeric user ID.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

public class UpdateUserResponse {
    public long userID;
    public String email;
    public String nickName;
    public String gender;
    public Date birthDate;
    public String coach;

    public String quitMotivation;
    public String avatarUrl;
}
