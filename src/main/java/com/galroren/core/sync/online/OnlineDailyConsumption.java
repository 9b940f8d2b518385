/*
 * Records one day's consumption totals under an ID, with the day as a YearMonthDay and the amounts
 * as primitives. All fields are final and unchecked by the constructor.
 */
package com.galroren.core.sync.online;

import com.galroren.core.utils.YearMonthDay;

/**
 * Online version of daily consumption
 */
public class OnlineDailyConsumption
{
    private final long mId;
    /**
     * mDay may be null, since the constructor does not check it.
     */
    private final YearMonthDay mDay;
    private final int mNrOfCigs;
    private final int mNrOfPuffs;
    private final int mLiquidConsumed;
    /**
     * The nicotine total is a float while the other amounts are ints, so it can hold fractional
     * values.
     */
    private final float mNicotine;

    public OnlineDailyConsumption(long id, YearMonthDay day, int nrOfCigs, int nrOfPuffs,
            int liquidConsumed, float nicotine)
    {
        mId = id;
        mDay = day;
        mNrOfCigs = nrOfCigs;
        mNrOfPuffs = nrOfPuffs;
        mLiquidConsumed = liquidConsumed;
        mNicotine = nicotine;
    }

    public long getId()
    {
        return mId;
    }

    public YearMonthDay getDay()
    {
        return mDay;
    }

    public int getNrOfCigs()
    {
        return mNrOfCigs;
    }

    public int getNrOfPuffs()
    {
        return mNrOfPuffs;
    }

    public int getLiquidConsumed()
    {
        return mLiquidConsumed;
    }

    public float getNicotine()
    {
        return mNicotine;
    }
}
