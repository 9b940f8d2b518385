/*
 * Immutable record of one pending consumption change: when it happened, its data type, an optional
 * duration, its change type and an amount.
 */
package com.galroren.core.sync.offline;

import com.galroren.core.enums.ConsumptionChangeType;
import com.galroren.core.enums.ConsumptionDataType;
import com.galroren.core.utils.Check;

import java.util.Date;

public class PendingConsumptionChange implements ICanBeSynced {

    private final String mSyncId;
    private final Date mChangedAt;
    private final ConsumptionDataType mDataType;
    /**
     * Boxed so a change can carry no duration; getDuration then returns null, and unboxing that
     * into an int would throw NullPointerException.
     */
    private final Integer mDuration;
    private final ConsumptionChangeType mChangeType;
    private final int mAmount;

    /**
     * The parameters run syncId, changedAt, duration, dataType, changeType, amount, so duration
     * comes before the two enum types even though the fields list it after dataType.
     */
    public PendingConsumptionChange(final String syncId, final Date changedAt, final Integer duration,
                                    final ConsumptionDataType dataType, final ConsumptionChangeType changeType,
                                    final int amount) {
        // duration is the only argument that may be null; amount goes through isNotNegative, and
        // the other objects go through null checks.
        Check.Argument.isNotNull(syncId, "syncId");
        Check.Argument.isNotNull(changedAt, "changedAt");
        Check.Argument.isNotNull(dataType, "dataType");
        Check.Argument.isNotNull(changeType, "changeType");
        Check.Argument.isNotNegative(amount, "amount");
        mSyncId = syncId;
        mChangedAt = changedAt;
        mDataType = dataType;
        mDuration = duration;
        mChangeType = changeType;
        mAmount = amount;
    }

    @Override
    public String getSyncId() {
        return mSyncId;
    }

    public Date getChangedAt() {
        return mChangedAt;
    }

    public Integer getDuration() {
        return mDuration;
    }

    public ConsumptionDataType getDataType() {
        return mDataType;
    }

    public ConsumptionChangeType getChangeType() {
        return mChangeType;
    }

    public int getAmount() {
        return mAmount;
    }
}
