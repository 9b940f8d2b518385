/*
 * Event whose getType always returns CHALLENGE_FAIL. It carries a required events-package
 * Challenge, not the one from the challenges package.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Represents a challenge failing event
 */
public class ChallengeFailEvent extends Event {

    private final Challenge mChallenge;

    public ChallengeFailEvent(long id, Date at, int nrOfCheers, boolean didICheer, Challenge challenge) {
        // Java requires the super call first, so the base class checks at before challenge is
        // checked here.
        super(id, at, nrOfCheers, didICheer);

        Check.Argument.isNotNull(challenge , "challenge");

        mChallenge = challenge;
    }

    @Override
    public EventType getType() {
        return EventType.CHALLENGE_FAIL;
    }

    public Challenge getChallenge() {
        return mChallenge;
    }
}
