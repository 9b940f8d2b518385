/*
 * Records the user's accept or refuse decision for a challenge id.
 */
package com.galroren.core.offline.update;

public interface ICanUpdateOfflineChallenges {

    void acceptChallenge(long challengeId);

    void refuseChallenge(long challengeId);
}
