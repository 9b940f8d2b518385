/*
 * Event whose getType always returns CHANGE_TARGET. It carries a required Target.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.offline.Target;
import com.galroren.core.utils.Check;

import java.util.Date;

public class ChangeTargetEvent extends Event {

    private final Target mTarget;

    /**
     * The base fields are set and checked first, then target goes through isNotNull.
     */
    public ChangeTargetEvent(long id, Date at, int nrOfCheers, boolean didICheer, Target target) {
        super(id, at, nrOfCheers, didICheer);

        Check.Argument.isNotNull(target , "target");

        mTarget = target;
    }

    @Override
    public EventType getType() {
        return EventType.CHANGE_TARGET;
    }

    public Target getTarget() {
        return mTarget;
    }
}
