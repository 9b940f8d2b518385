/*
 * Carries a community member's profile data: id, email, username, avatar URL, gender, country,
 * description, number watched and badges. The constructor stores every argument as given with no
 * checks, so any field, including the badge set, may be null. Each getter returns the stored value
 * unchanged.
 */
package com.galroren.core.offline.watchers;

import com.galroren.core.enums.BadgeType;
import com.galroren.core.enums.GenderType;

import java.util.Set;

public class CommunityUser {
    private final long mUserId;
    private final String mEmail;
    private final String mUsername;
    private final String mAvatarUrl;
    private final GenderType mGender;
    private final String mCountry;
    private final String mDescription;
    private final int mNrOfWatched;
    private final Set<BadgeType> mBadges;

    public CommunityUser(
            long userId,
            String email,
            String username,
            String avatarUrl,
            GenderType gender,
            String country,
            String description,
            int nrOfWatched,
            Set<BadgeType> badges) {
        mUserId = userId;
        mEmail = email;
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mGender = gender;
        mCountry = country;
        mDescription = description;
        mNrOfWatched = nrOfWatched;
        // The Set is kept by reference, so getBadges hands back the very Set the caller passed in,
        // and later changes to it show through this object.
        mBadges = badges;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public GenderType getGender() {
        return mGender;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getNrOfWatched() {
        return mNrOfWatched;
    }

    public Set<BadgeType> getBadges() {
        return mBadges;
    }

    @Override
    public String toString() {
        // Prints "#<id> <email> (<username>)", e.g. id 12 gives a string starting "#12 "; a null
        // email or username prints as "null".
        return String.format(
                "#%d %s (%s)",
                mUserId,
                mEmail,
                mUsername);
    }
}
