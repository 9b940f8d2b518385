/*
 * Event whose getType always returns DAILY_CONSUMPTION. It wraps one required DailyConsumption,
 * the same type that AboveTargetEvent and Dashboard use.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.utils.Check;

import java.util.Date;

/**
 * Represents a daily consumption event
 */
public class DailyConsumptionEvent extends Event {

    private final DailyConsumption mDailyConsumption;

    /**
     * dailyConsumption must pass isNotNull, unlike the same payload in AboveTargetEvent, which is
     * stored unchecked.
     */
    public DailyConsumptionEvent(long id, Date at, int nrOfCheers, boolean didICheer, DailyConsumption dailyConsumption) {
        super(id, at, nrOfCheers, didICheer);

        Check.Argument.isNotNull(dailyConsumption , "dailyConsumption");

        mDailyConsumption = dailyConsumption;
    }

    @Override
    public EventType getType() {
        return EventType.DAILY_CONSUMPTION;
    }

    public DailyConsumption getDailyConsumption() {
        return mDailyConsumption;
    }
}
