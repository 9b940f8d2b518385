/*
 * Immutable record of one account edit waiting to be synced: its sync id, when it changed, and the
 * username, avatar URL, birth date, coach, email, gender and quit motivation.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.QuitMotivationType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingAccountChange implements ICanBeSynced {

    private final String mSyncId;
    private final Date mChangedAt;
    private final String mUsername;
    private final String mAvatarUrl;
    private final Date mBirthDate;
    private final CoachType mCoach;
    private final String mEmail;
    private final GenderType mGender;
    private final QuitMotivationType mQuitMotivation;

    public PendingAccountChange(final String syncId,
                                final Date changedAt,
                                final String username,
                                final String avatarUrl,
                                final Date birthDate,
                                final CoachType coach,
                                final String email,
                                final GenderType gender,
                                final QuitMotivationType quitMotivation) {
        // Only syncId and changedAt are checked; every account field may be null and is stored as
        // given.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(changedAt, "changedAt");
        mSyncId = syncId;
        // Dates are kept by reference, so later changes to a passed Date show through getChangedAt
        // and getBirthDate.
        mChangedAt = changedAt;
        mUsername = username;
        mAvatarUrl = avatarUrl;
        mBirthDate = birthDate;
        mCoach = coach;
        mEmail = email;
        mGender = gender;
        mQuitMotivation = quitMotivation;
    }

    @Override
    public String getSyncId() {
        // Returns the id that passed the constructor's null check, unchanged.
        return mSyncId;
    }

    public Date getChangedAt() {
        return mChangedAt;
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

    public CoachType getCoach() {
        return mCoach;
    }

    public String getEmail() {
        return mEmail;
    }

    public GenderType getGender() {
        return mGender;
    }

    public QuitMotivationType getQuitMotivation() {
        return mQuitMotivation;
    }
}
