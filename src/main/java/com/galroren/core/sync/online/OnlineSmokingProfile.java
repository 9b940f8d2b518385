/*
 * Immutable description of a user's smoking habits, as held by OnlineProfile. It combines two
 * flags, one for cigarettes and one for e-cigarettes, with enum answers for daily count, first
 * cigarette timing, days since the last cigarette and how long liquid lasts, plus the cigarette
 * price as an OnlineMoney. The constructor assigns each argument unchanged, with no validation.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.DaysSinceLastCigarette;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.LiquidLastFor;

public class OnlineSmokingProfile {

    /**
     * The two flags are independent, so both may be true or both false. Nothing clears the
     * cigarette fields when mSmokesCigarette is false, or the liquid field when mSmokesECigarette
     * is false.
     */
    private final boolean mSmokesCigarette;
    private final boolean mSmokesECigarette;
    private final CigarettesPerDay mCigarettesPerDay;
    private final FirstCigaretteInDay mFirstCigaretteInDay;
    private final DaysSinceLastCigarette mDaysSinceLastCigarette;
    private final OnlineMoney mCigarettesPrice;
    private final LiquidLastFor mLiquidLastFor;

    public OnlineSmokingProfile(boolean smokesCigarette, boolean smokesECigarette, CigarettesPerDay cigarettesPerDay,
                                FirstCigaretteInDay firstCigaretteInDay, DaysSinceLastCigarette daysSinceLastCigarette,
                                OnlineMoney cigarettesPrice, LiquidLastFor liquidLastFor) {
        mSmokesCigarette = smokesCigarette;
        mSmokesECigarette = smokesECigarette;
        mCigarettesPerDay = cigarettesPerDay;
        mFirstCigaretteInDay = firstCigaretteInDay;
        mDaysSinceLastCigarette = daysSinceLastCigarette;
        mCigarettesPrice = cigarettesPrice;
        mLiquidLastFor = liquidLastFor;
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

    public OnlineMoney getCigarettesPrice() {
        return mCigarettesPrice;
    }

    public LiquidLastFor getLiquidLastFor() {
        return mLiquidLastFor;
    }
}
