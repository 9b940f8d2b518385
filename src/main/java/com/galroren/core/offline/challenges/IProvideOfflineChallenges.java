/*
 * Declares three Challenge lookups: a list for a given ChallengeStatus, one challenge by id, and
 * the current one.
 */
package com.galroren.core.offline.challenges;

import com.galroren.core.enums.ChallengeStatus;

import java.util.List;

public interface IProvideOfflineChallenges {
    List<Challenge> getChallenges(ChallengeStatus forStatus);

    Challenge getChallenge(long id);

    Challenge getCurrentChallenge();
}
