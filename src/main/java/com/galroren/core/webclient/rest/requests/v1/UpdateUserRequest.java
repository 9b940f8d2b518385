/*
 * Public-field holder for the user profile values sent in an update. It has no constructor logic,
 * so fields left unset stay null.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

public class UpdateUserRequest {
    public String email;
    public String nickName;
    public String gender;
    public Date birthDate;
    public String coach;
    public String quitMotivation;
    public String avatarUrl;
}
