/*
 * Carries one watcher's user record as final fields set in the constructor and read through
 * getters, with no check on any argument.
 */
package com.galroren.core.sync.online;

import java.util.Date;

public class OnlineActionWatcher
{
    private final long mUserId;
    private final String mEmail;
    private final String mUsername;
    private final String mLanguage;
    private final String mTimeZone;
    private final int mMaxHelpUser;
    private final boolean mIsVirtual;
    /**
     * Date is mutable and kept by reference, so later changes to the caller's object show through
     * getSignUpDate.
     */
    private final Date mSignUpDate;

    /**
     * Four String parameters sit side by side (email, username, language, timeZone), so a
     * misordered call still compiles; keep the order in step with the fields.
     */
    public OnlineActionWatcher(long userId, String email, String username, String language,
            String timeZone, int maxHelpUser, boolean isVirtual, Date signUpDate)
    {
        mUserId = userId;
        mEmail = email;
        mUsername = username;
        mLanguage = language;
        mTimeZone = timeZone;
        mMaxHelpUser = maxHelpUser;
        mIsVirtual = isVirtual;
        mSignUpDate = signUpDate;
    }

    public long getUserId()
    {
        return mUserId;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getUsername()
    {
        return mUsername;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    public String getTimeZone()
    {
        return mTimeZone;
    }

    public int getMaxHelpUser()
    {
        return mMaxHelpUser;
    }

    public boolean isVirtual()
    {
        return mIsVirtual;
    }

    public Date getSignUpDate()
    {
        return mSignUpDate;
    }
}
