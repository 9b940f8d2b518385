/*
 * Base for states that track the current battery and a second, future battery to switch to once
 * the current one is dealt with. The future battery must be given at construction. It is compared
 * by equals and is prefixed to every log line, so traces show the pending target.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

public abstract class FutureBatteryRelatedState extends BatteryRelatedState
{
    private final BatteryInfo mFutureBattery;

    public FutureBatteryRelatedState(
            @NonNull final BatteryStateManager stateManager,
            @NonNull final BatteryInfo battery,
            @NonNull final BatteryInfo futureBattery)
    {
        super(stateManager, battery);

        Check.Argument.isNotNull(futureBattery, "futureBattery");

        mFutureBattery = futureBattery;
    }

    public BatteryInfo getFutureBattery()
    {
        return mFutureBattery;
    }

    public boolean sameFutureBattery(@NonNull final BatteryInfo battery)
    {
        Check.Argument.isNotNull(battery, "battery");

        // mFutureBattery cannot be null here because the constructor checked it, so equals is
        // always called on a real object.
        return mFutureBattery.equals(battery);
    }

    @Override
    protected void log(final String message)
    {
        // Example: future battery B and message "disconnect" become "(-> B): disconnect", which is
        // then passed to the base log.
        super.log(String.format("(-> %s): %s", mFutureBattery, message));
    }
}
