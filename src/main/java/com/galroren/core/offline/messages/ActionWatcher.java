/*
 * Holds one watcher's account details, all set once at construction: a user id, contact and locale
 * strings, a help limit, a virtual flag and a sign-up date.
 */
package com.galroren.core.offline.messages;

import java.util.Date;

/**
 * Defines a watcher.
 */
public class ActionWatcher {

    private final long mUserId;
    private final String mEmail;
    private final String mUsername;
    private final String mLanguage;
    private final String mTimeZone;
    private final int mMaxHelpUser;
    private final boolean mIsVirtual;
    private final Date mSignUpDate;

    /**
     * No argument is checked, so null strings and a null date pass straight through to the
     * getters. The Date is stored as the same reference, so later changes to the caller's Date
     * show through getSignUpDate.
     */
    public ActionWatcher(long userId, String email, String username, String language, String timeZone, int maxHelpUser, boolean isVirtual, Date signUpDate) {
        mUserId = userId;
        mEmail = email;
        mUsername = username;
        mLanguage = language;
        mTimeZone = timeZone;
        mMaxHelpUser = maxHelpUser;
        mIsVirtual = isVirtual;
        mSignUpDate = signUpDate;
    }

    public long getUserId() { return mUserId; }

    public String getEmail() {
        return mEmail;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public int getMaxHelpUser() {
        return mMaxHelpUser;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    public Date getSignUpDate() {
        return mSignUpDate;
    }
}
