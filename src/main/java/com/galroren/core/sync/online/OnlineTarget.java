/*
 * Immutable target with an id, a type, an integer value, an active day range and a declared start
 * time.
 */
package com.galroren.core.sync.online;

import com.galroren.core.enums.TargetType;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.YearMonthDay;

import java.util.Date;

public class OnlineTarget {

    private final long mId;
    private final TargetType mType;
    private final int mValue;
    private final YearMonthDay mActiveStartDay;
    private final YearMonthDay mActiveEndDay;
    private final Date mDeclaredStartTime;

    public OnlineTarget(long id, TargetType type, int value, YearMonthDay activeStartDay, YearMonthDay activeEndDay, Date declaredStartTime) {

        // Only type and declaredStartTime go through Check.Argument. The active start and end days
        // may be null, and nothing checks that the start day comes before the end day or that
        // value lies in any range.
        Check.Argument.isNotNull(type, "type");
        Check.Argument.isNotNull(declaredStartTime, "declaredStartTime");

        mId = id;
        mType = type;
        mValue = value;
        mActiveStartDay = activeStartDay;
        mActiveEndDay = activeEndDay;
        mDeclaredStartTime = declaredStartTime;
    }

    public long getId() {
        return mId;
    }

    public TargetType getType() {
        return mType;
    }

    public int getValue() {
        return mValue;
    }

    public YearMonthDay getActiveStartDay() {
        return mActiveStartDay;
    }

    public YearMonthDay getActiveEndDay() {
        return mActiveEndDay;
    }

    public Date getDeclaredStartTime() {
        return mDeclaredStartTime;
    }
}
