/*
 * Event whose getType always returns ABOVE_TARGET. It pairs a Target with the DailyConsumption
 * recorded against it.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;

import java.util.Date;

public class AboveTargetEvent extends Event {

    private final Target mTarget;
    private final DailyConsumption mDailyConsumption;

    /**
     * target and dailyConsumption are stored without null checks, so either getter may return
     * null.
     */
    public AboveTargetEvent(long id, Date at, int nrOfCheers, boolean didICheer, Target target, DailyConsumption dailyConsumption) {
        super(id, at, nrOfCheers, didICheer);
        mTarget = target;
        mDailyConsumption = dailyConsumption;
    }

    @Override
    public EventType getType() {
        return EventType.ABOVE_TARGET;
    }

    public Target getTarget() {
        return mTarget;
    }

    public DailyConsumption getDailyConsumption() {
        return mDailyConsumption;
    }
}
