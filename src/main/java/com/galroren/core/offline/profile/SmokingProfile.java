/*
 * Describes a user's smoking habits as an immutable value: seven final fields set once by the
 * constructor, read through getters, and altered only by change methods that each return a fresh
 * SmokingProfile with one field swapped and the other six taken from the receiver. The receiver
 * stays untouched, so a caller must use the returned instance, and several changes can be chained.
 * Nothing is validated, so any field except the two flags may be null.
 */
package com.galroren.core.offline.profile;

import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.DaysSinceLastCigarette;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.LiquidLastFor;
import com.galroren.core.offline.Money;

public class SmokingProfile {

    /**
     * The two flags are independent: both may be true, both false, or one of each, and nothing
     * ties the other fields to them.
     */
    private final boolean mSmokesCigarette;
    private final boolean mSmokesECigarette;
    private final CigarettesPerDay mCigarettesPerDay;
    private final FirstCigaretteInDay mFirstCigaretteInDay;
    private final DaysSinceLastCigarette mDaysSinceLastCigarette;
    private final Money mCigarettesPrice;
    private final LiquidLastFor mLiquidLastFor;

    /**
     * Default profile: neither cigarettes nor e-cigarettes, and every answer field null.
     */
    public SmokingProfile() {
        this(false, false, null, null, null, null, null);
    }

    /**
     * Arguments are stored as given; this parameter order is the order every change method passes
     * them in, so adding a field means updating each of those calls.
     */
    public SmokingProfile(boolean smokesCigarette, boolean smokesECigarette, CigarettesPerDay cigarettesPerDay, FirstCigaretteInDay firstCigaretteInDay, DaysSinceLastCigarette daysSinceLastCigarette, Money cigarettesPrice, LiquidLastFor liquidLastFor) {
        this.mSmokesCigarette = smokesCigarette;
        this.mSmokesECigarette = smokesECigarette;
        this.mCigarettesPerDay = cigarettesPerDay;
        this.mFirstCigaretteInDay = firstCigaretteInDay;
        this.mDaysSinceLastCigarette = daysSinceLastCigarette;
        this.mCigarettesPrice = cigarettesPrice;
        this.mLiquidLastFor = liquidLastFor;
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

    /**
     * Example: new SmokingProfile().changeSmokesCigarette(true) gives a profile with cigarettes
     * true, e-cigarettes false and all else null, while the default instance keeps false.
     */
    public SmokingProfile changeSmokesCigarette(boolean smokesCigarette) {
        return new SmokingProfile(smokesCigarette, mSmokesECigarette, mCigarettesPerDay, mFirstCigaretteInDay, mDaysSinceLastCigarette, mCigarettesPrice, mLiquidLastFor);
    }

    public SmokingProfile changeSmokesECigarette(boolean smokesECigarette) {
        return new SmokingProfile(mSmokesCigarette, smokesECigarette, mCigarettesPerDay, mFirstCigaretteInDay, mDaysSinceLastCigarette, mCigarettesPrice, mLiquidLastFor);
    }

    /**
     * Passing null clears the daily count in the returned profile; no check stops it.
     */
    public SmokingProfile changeCigarettesPerDay(CigarettesPerDay cigarettesPerDay) {
        return new SmokingProfile(mSmokesCigarette, mSmokesECigarette, cigarettesPerDay, mFirstCigaretteInDay, mDaysSinceLastCigarette, mCigarettesPrice, mLiquidLastFor);
    }

    public SmokingProfile changeFirstCigaretteInDay(FirstCigaretteInDay firstCigaretteInDay) {
        return new SmokingProfile(mSmokesCigarette, mSmokesECigarette, mCigarettesPerDay, firstCigaretteInDay, mDaysSinceLastCigarette, mCigarettesPrice, mLiquidLastFor);
    }

    public SmokingProfile changeDaysSinceLastCigarette(DaysSinceLastCigarette daysSinceLastCigarette) {
        return new SmokingProfile(mSmokesCigarette, mSmokesECigarette, mCigarettesPerDay, mFirstCigaretteInDay, daysSinceLastCigarette, mCigarettesPrice, mLiquidLastFor);
    }

    public SmokingProfile changeCigarettesPrice(Money cigarettesPrice) {
        return new SmokingProfile(mSmokesCigarette, mSmokesECigarette, mCigarettesPerDay, mFirstCigaretteInDay, mDaysSinceLastCigarette, cigarettesPrice, mLiquidLastFor);
    }

    public SmokingProfile changeLiquidLastFor(LiquidLastFor liquidLastFor) {
        return new SmokingProfile(mSmokesCigarette, mSmokesECigarette, mCigarettesPerDay, mFirstCigaretteInDay, mDaysSinceLastCigarette, mCigarettesPrice, liquidLastFor);
    }
}
