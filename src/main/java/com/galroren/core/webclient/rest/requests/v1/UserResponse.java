/*
 * Public-field holder for a user profile read from the server. Besides the editable profile
 * fields, it has the user ID, the sign-up date and a virtual watcher value.
 */
package com.galroren.core.webclient.rest.requests.v1;

import java.util.Date;

public class UserResponse {

    public long userID;
    public String email;
    public String nickName;
    public String gender;
    public Date birthDate;
    public String quitMotivation;
    public Date signUpDate;

    public String virtualWatcher;
    public String coach;

    public String avatarUrl;
}
