/*
 * Event whose getType always returns CHALLENGE_SUCCESS. It carries a required events-package
 * Challenge, built the same way as ChallengeFailEvent.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Represents a challenge succeeding event
 */
public class ChallengeSuccessEvent extends Event {

    private final Challenge mChallenge;

    /**
     * The base constructor validates at first; challenge is then checked with isNotNull.
     */
    public ChallengeSuccessEvent(long id, Date at, int nrOfCheers, boolean didICheer, Challenge challenge) {
        super(id, at, nrOfCheers, didICheer);

        Check.Argument.isNotNull(challenge , "challenge");

        mChallenge = challenge;
    }

    @Override
    public EventType getType() {
        return EventType.CHALLENGE_SUCCESS;
    }

    public Challenge getChallenge() {
        return mChallenge;
    }
}
