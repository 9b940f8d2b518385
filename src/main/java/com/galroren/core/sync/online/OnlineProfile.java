/*
 * Immutable snapshot of the signed-in user's online profile, bundling the session token, identity
 * fields, points, gender and coach choices, money saved, last-use dates, liquid strength, the
 * nested smoking profile and the current challenge. The constructor runs Check.Argument on token,
 * email, username and totalPoints before assigning anything, then stores every argument unchanged.
 * The getters hand back those same references.
 */
package com.galroren.core.sync.online;

import com.galroren.core.SessionToken;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.QuitMotivationType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class OnlineProfile {

    private final SessionToken mToken;
    private final long mUserId;
    private final Date mSignUpDate;
    private final String mEmail;
    private final String mUsername;
    private final String mAvatarUrl;
    private final Date mBirthDate;
    private final int mTotalPoints;
    private final GenderType mGender;
    private final CoachType mCoach;
    /**
     * Primitive float, so an unknown amount cannot be stored as null; callers must always supply a
     * number.
     */
    private final float mMoneySaved;
    private final Date mLastCigarette;
    private final Date mLastPuff;
    /**
     * Boxed Float rather than float, so unlike mMoneySaved this value can be null.
     */
    private final Float mLiquidStrength;
    private final OnlineSmokingProfile mSmokingProfile;
    private final OnlineChallenge mCurrentChallenge;
    private final QuitMotivationType mQuitMotivation;

    public OnlineProfile(SessionToken token, long userId, Date signUpDate, String email, String username, String avatarUrl,
                         Date birthDate, int totalPoints, GenderType gender, CoachType coach, float moneySaved,
                         Date lastCigarette, Date lastPuff, Float liquidStrength, OnlineSmokingProfile smokingProfile,
                         OnlineChallenge currentChallenge, QuitMotivationType quitMotivation) {

        // Only these four arguments are checked; every other reference, including the dates, the
        // smoking profile and the challenge, is accepted as null. The checks run before any field
        // is set, so if one of them throws, no object is built.
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(email, "email");
        Check.Argument.isNotNull(username, "username");
        // totalPoints is the only numeric argument checked; userId and moneySaved pass through as
        // given.
        Check.Argument.isNotNegative(totalPoints, "totalPoints");

        mToken = token;
        mUserId = userId;
        mSignUpDate = signUpDate;
        mEmail = email;
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mBirthDate = birthDate;
        mTotalPoints = totalPoints;
        mGender = gender;
        mCoach = coach;
        mMoneySaved = moneySaved;
        mLastCigarette = lastCigarette;
        mLastPuff = lastPuff;
        mLiquidStrength = liquidStrength;
        mSmokingProfile = smokingProfile;
        mCurrentChallenge = currentChallenge;
        mQuitMotivation = quitMotivation;
    }

    public SessionToken getToken() {
        return mToken;
    }

    public long getUserId() {
        return mUserId;
    }

    public Date getSignUpDate() {
        return mSignUpDate;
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

    public Date getBirthDate() {
        return mBirthDate;
    }

    public int getTotalPoints() {
        return mTotalPoints;
    }

    public GenderType getGender() {
        return mGender;
    }

    public CoachType getCoach() {
        return mCoach;
    }

    public float getMoneySaved() {
        return mMoneySaved;
    }

    public Date getLastCigarette() {
        return mLastCigarette;
    }

    public Date getLastPuff() {
        return mLastPuff;
    }

    public Float getLiquidStrength() {
        return mLiquidStrength;
    }

    public OnlineSmokingProfile getSmokingProfile() {
        return mSmokingProfile;
    }

    public OnlineChallenge getCurrentChallenge() {
        return mCurrentChallenge;
    }

    public QuitMotivationType getQuitMotivation() {
        return mQuitMotivation;
    }
}
