/*
 * Holds a pending change to the smoking profile as a full set of answers: two booleans for
 * cigarette and e-cigarette use, four enum values and a Money price. getSyncId implements
 * ICanBeSynced, and each other getter returns its field unchanged. Unlike the timed records around
 * it, this class carries no timestamp field.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.DaysSinceLastCigarette;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.LiquidLastFor;
import com.galroren.core.offline.Money;

public class PendingSmokingProfileChange implements ICanBeSynced {

    private final String mSyncId;

    /**
     * The two flags are independent of each other. Nothing in this class ties the enum fields to
     * whether cigarettes or e-cigarettes are used.
     */
    private final boolean mSmokesCigarette;
    private final boolean mSmokesECigarette;
    private final CigarettesPerDay mCigarettesPerDay;
    private final FirstCigaretteInDay mFirstCigaretteInDay;
    private final DaysSinceLastCigarette mDaysSinceLastCigarette;
    private final Money mCigarettesPrice;
    private final LiquidLastFor mLiquidLastFor;


    public PendingSmokingProfileChange(final String syncId, final boolean smokesCigarette, final boolean smokesECigarette,
                                       final CigarettesPerDay cigarettesPerDay, final FirstCigaretteInDay firstCigaretteInDay,
                                       final DaysSinceLastCigarette daysSinceLastCigarette, final Money cigarettesPrice, final LiquidLastFor liquidLastFor) {
        // The constructor runs no argument checks, so a null syncId, null enums or a null price
        // are stored as passed. Both booleans may be true or false at the same time.
        mSyncId = syncId;

        mSmokesCigarette = smokesCigarette;
        mSmokesECigarette = smokesECigarette;
        mCigarettesPerDay = cigarettesPerDay;
        mFirstCigaretteInDay = firstCigaretteInDay;
        mDaysSinceLastCigarette = daysSinceLastCigarette;
        mCigarettesPrice = cigarettesPrice;
        mLiquidLastFor = liquidLastFor;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public boolean smokesCigarette() {
        return mSmokesCigarette;
    }

    public boolean smokesECigarette() {
        return mSmokesECigarette;
    }

    public CigarettesPerDay getCigarettesPerDay() {
        return mCigarettesPerDay;
    }

    public FirstCigaretteInDay getFirstCigaretteInDay() {
        return mFirstCigaretteInDay;
    }

    public DaysSinceLastCigarette getDaysSinceLastCigarette() {
        return mDaysSinceLastCigarette;
    }

    public Money getCigarettesPrice() {
        return mCigarettesPrice;
    }

    public LiquidLastFor getLiquidLastFor() {
        return mLiquidLastFor;
    }
}
