/*
 * Static entry points that read challenges. Each call fetches the offline challenge provider from
 * Registry and delegates to it.
 */
package com.galroren.core;

import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.offline.challenges.Challenge;
import com.galroren.core.offline.challenges.IProvideOfflineChallenges;

import java.util.List;

public final class ChallengeService {

    private ChallengeService() {

    }

    public static Challenge getChallenge(long challengeId) {
        return Registry.iProvideOfflineChallenges().get().getChallenge(challengeId);
    }

    /**
     * The provider does the filtering by status, and its list is returned as given.
     */
    public static List<Challenge> getChallenges(ChallengeStatus challengeStatus) {
        return Registry.iProvideOfflineChallenges().get().getChallenges(challengeStatus);
    }

}
