/*
 * Event whose getType always returns CHANGE_COACH. It carries the CoachType involved in the
 * change.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.EventType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class ChangeCoachEvent extends Event {

    private final CoachType mCoachType;

    /**
     * coachType is checked only after the base constructor has run its own check on at.
     */
    public ChangeCoachEvent(long id, Date at, int nrOfCheers, boolean didICheer, CoachType coachType) {
        super(id, at, nrOfCheers, didICheer);

        Check.Argument.isNotNull(coachType , "coachType");

        mCoachType = coachType;
    }

    @Override
    public EventType getType() {
        return EventType.CHANGE_COACH;
    }

    public CoachType getCoachType() {
        return mCoachType;
    }
}
