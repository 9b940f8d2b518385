/*
 * Base for states tied to exactly one battery, checked for null at construction. It adds an
 * address-based equality test and puts the battery's description before each log line.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public abstract class BatteryRelatedState extends BaseBatteryServiceState {

    @NonNull
    private final BatteryInfo mBattery;

    public BatteryRelatedState(@NonNull final BatteryStateManager stateManager, @NonNull final BatteryInfo battery) {
        super(stateManager);
        Check.Argument.isNotNull(battery, "battery");

        this.mBattery = battery;
    }

    public BatteryInfo getBattery() {
        return this.mBattery;
    }

    /**
     * Matches by address through BatteryInfo.equals, so a new entry and an old entry for one
     * address count as the same battery.
     */
    public boolean sameBattery(@NonNull final BatteryInfo battery) {
        Check.Argument.isNotNull(battery, "battery");

        return this.mBattery.equals(battery);
    }

    @Override
    protected void log(String message) {
        super.log(String.format("%s: %s", this.mBattery, message));
    }
}
