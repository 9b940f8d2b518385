/*
 * Holds one account's details as final fields set once by the constructor and read back through
 * getters. Nothing is validated, so any field, including the enum values, may be null.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.QuitMotivationType;

import java.util.Date;

public class OnlineAccountInfo
{
    private final String mUsername;
    private final String mAvatarUrl;
    /**
     * Date is mutable and kept by reference, so a caller that changes it after construction also
     * changes what getBirthDate returns.
     */
    private final Date mBirthDate;
    private final CoachType mCoach;
    private final String mEmail;
    private final GenderType mGender;
    private final QuitMotivationType mQuitMotivaton;

    /**
     * Arguments map to fields by position; username, avatarUrl and email are all Strings, so a
     * swapped call still compiles.
     */
    public OnlineAccountInfo(String username, String avatarUrl, Date birthDate, CoachType coach,
            String email, GenderType gender, QuitMotivationType quitMotivaton)
    {
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mBirthDate = birthDate;
        mCoach = coach;
        mEmail = email;
        mGender = gender;
        mQuitMotivaton = quitMotivaton;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getAvatarUrl()
    {
        return mAvatarUrl;
    }

    public Date getBirthDate()
    {
        return mBirthDate;
    }

    public CoachType getCoach()
    {
        return mCoach;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public GenderType getGender()
    {
        return mGender;
    }

    public QuitMotivationType getQuitMotivation()
    {
        return mQuitMotivaton;
    }
}
