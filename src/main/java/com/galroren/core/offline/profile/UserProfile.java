/*
 * Gathers what is known about a user into one immutable snapshot: id and sign-up date, the nested
 * AccountInfo and SmokingProfile, point total, money saved, the times of the last cigarette and
 * last puff, and liquid strength. It has no change methods, so a different state means
 * constructing a new UserProfile.
 */
package com.galroren.core.offline.profile;

import com.galroren.core.offline.Money;
import com.galroren.core.utils.Check;

import java.util.Date;

public class UserProfile {

    private final long mUserId;
    private final Date mSignUpDate;
    private final AccountInfo mAccountInfo;
    private final SmokingProfile mSmokingProfile;
    private final int mTotalPoints;
    private final Money mMoneySaved;
    private final Date mLastCigarette;
    private final Date mLastPuff;
    /**
     * Boxed Float so that an absent strength can be held as null.
     */
    private final Float mLiquidStrength;
    private final String mQuitMotivation;

    public UserProfile(long userId, Date signUpDate, AccountInfo accountInfo, SmokingProfile smokingProfile, int totalPoints, Money moneySaved, Date lastCigarette, Date lastPuff, Float liquidStrength, String quitMotivation) {
        // Account info is the one argument checked before the fields are assigned; every other
        // reference, including the smoking profile and the dates, may be null.
        Check.Argument.isNotNull(accountInfo, "accountInfo");

        this.mUserId = userId;
        this.mSignUpDate = signUpDate;
        this.mAccountInfo = accountInfo;
        this.mSmokingProfile = smokingProfile;
        this.mTotalPoints = totalPoints;
        this.mMoneySaved = moneySaved;
        this.mLastCigarette = lastCigarette;
        this.mLastPuff = lastPuff;
        this.mLiquidStrength = liquidStrength;
        this.mQuitMotivation = quitMotivation;
    }

    public long getUserId() {
        return mUserId;
    }

    public Date getSignUpDate() {
        return mSignUpDate;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public SmokingProfile getSmokingProfile() {
        return mSmokingProfile;
    }

    public int getTotalPoints() {
        return mTotalPoints;
    }

    public Money getMoneySaved() {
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
}
