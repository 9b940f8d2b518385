/*
 * Records consumption: one puff between two dates, one cigarette now, or a cigarette quantity for
 * one day.
 */
package com.galroren.core.offline.update;

import android.support.annotation.NonNull;

import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

public interface ICanUpdateOfflineConsumption {

    boolean addOnePuff(@NonNull Date beginDate, @NonNull Date endDate);

    void addOneCigaretteNow();

    void changeCigarettes(@NonNull YearMonthDay date, int quantity);
}
