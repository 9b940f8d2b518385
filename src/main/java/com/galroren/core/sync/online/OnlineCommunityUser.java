/*
 * Holds one community user's details as final fields set in the constructor, with no argument
 * checks. The badge set starts empty and has no setter, so callers fill it through the Set that
 * getBadges returns.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.BadgeType;
import com.galroren.core.enums.GenderType;

import java.util.HashSet;
import java.util.Set;

/**
 * Online version of a community user
 */
public class OnlineCommunityUser
{
    private final long mUserId;
    private final String mEmail;
    private final String mUsername;
    private final String mAvatarUrl;
    private final GenderType mGender;
    private final String mCountry;
    private final String mDescription;
    /**
     * Plain int stored as given; the constructor does not check its sign.
     */
    private final int mNrOfWatched;
    /**
     * Because this is a HashSet, adding the same BadgeType twice keeps one entry, and the
     * iteration order is not defined.
     */
    private final Set<BadgeType> mBadges;

    /**
     * Several String parameters are adjacent, so the argument order must match the fields; the
     * compiler will not catch a swap.
     */
    public OnlineCommunityUser(long userId, String email, String username, String avatarUrl,
            GenderType gender, String country, String description, int nrOfWatched)
    {
        mUserId = userId;
        mEmail = email;
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mGender = gender;
        mCountry = country;
        mDescription = description;
        mNrOfWatched = nrOfWatched;
        mBadges = new HashSet<>();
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

    public String getAvatarUrl()
    {
        return mAvatarUrl;
    }

    public GenderType getGender()
    {
        return mGender;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public int getNrOfWatched()
    {
        return mNrOfWatched;
    }

    public Set<BadgeType> getBadges()
    {
        return mBadges;
    }
}
