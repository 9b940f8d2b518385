package com.galroren.core.offline;

import com.galroren.core.utils.YearMonthDay;

/**
 * What the user consumed on one day: cigarettes, puffs, liquid and nicotine, with the target
 * that held that day. The target is null where it is not known (events read it apart).
 */
public class DailyConsumption {

    private final long mId;
    private final YearMonthDay mDay;
    private final int mNrOfCigs;
    private final int mNrOfPuffs;
    private final int mLiquidConsumed;
    private final float mNicotine;
    private final Target mTarget;

    /**
     * No argument checks, as in OnlineDailyConsumption. Counts and nicotine are stored as given.
     */
    public DailyConsumption(long id, YearMonthDay day, int nrOfCigs, int nrOfPuffs, int liquidConsumed, float nicotine, Target target) {
        mId = id;
        mDay = day;
        mNrOfCigs = nrOfCigs;
        mNrOfPuffs = nrOfPuffs;
        mLiquidConsumed = liquidConsumed;
        mNicotine = nicotine;
        mTarget = target;
    }

    public long getId() {
        return mId;
    }

    public YearMonthDay getDay() {
        return mDay;
    }

    public int getNrOfCigs() {
        return mNrOfCigs;
    }

    public int getNrOfPuffs() {
        return mNrOfPuffs;
    }

    public int getLiquidConsumed() {
        return mLiquidConsumed;
    }

    public float getNicotine() {
        return mNicotine;
    }

    public Target getTarget() {
        return mTarget;
    }

    @Override
    public String toString() {
        return String.format("#%d %s: %d cigs, %d puffs", mId, mDay, mNrOfCigs, mNrOfPuffs);
    }
}
