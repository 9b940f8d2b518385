/*
 * Write operations on the stored profile: the account taken from its online form, smoking profile,
 * liquid strength, tutorial state, a new target, the current challenge and the avatar URL.
 */
package com.galroren.core.offline.update;

import android.support.annotation.NonNull;

import com.galroren.core.enums.TargetType;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.sync.online.OnlineAccountInfo;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineTutorialChallenge;

public interface ICanUpdateOfflineProfile {

    void setAccount(@NonNull OnlineAccountInfo account);

    void updateSmokingProfile(@NonNull SmokingProfile smokingProfile);

    void updateLiquidStrength(@NonNull float liquidStrength);

    void markTutorialAsDismissed();

    void markTutorialAsShown(@NonNull OnlineTutorialChallenge tutorialChallenge);

    /**
     * A target is set from its type together with an original smoke quantity.
     */
    void setNewTarget(@NonNull TargetType type, int originalSmokeQuantity);

    void setNewCurrentChallenge(@NonNull OnlineChallenge currentChallenge);

    void setAvatarUrl(@NonNull String avatarUrl);
}
