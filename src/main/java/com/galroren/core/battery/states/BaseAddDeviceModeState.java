/*
 * Base for add-device-mode states, which carry an optional battery on hold.
 * ConnectedState.onEnterAddDevice passes its current battery as that held battery. Subclasses
 * compare incoming connect requests against the held battery, and call
 * restoreBatteryOnHoldConnection to go back to normal operation once the mode's link work is done.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galroren.core.battery.BatteryStateManager;

public abstract class BaseAddDeviceModeState extends BaseBatteryServiceState {

    @Nullable
    private final BatteryInfo mBatteryOnHold;

    public BaseAddDeviceModeState(@NonNull final BatteryStateManager stateManager, @Nullable final BatteryInfo batteryOnHold) {
        super(stateManager);
        this.mBatteryOnHold = batteryOnHold;
    }

    @Nullable
    public BatteryInfo getBatteryOnHold() {
        return this.mBatteryOnHold;
    }

    public boolean noBatteryOnHold() {
        return this.getBatteryOnHold() == null;
    }

    /**
     * Null-tolerant match: a null argument matches only when nothing is held. Otherwise
     * BatteryInfo.equals compares bluetooth addresses only, so the new/old flag plays no part.
     */
    public boolean sameBatteryOnHold(@Nullable final BatteryInfo battery) {
        return battery == null ? getBatteryOnHold() == null : battery.equals(getBatteryOnHold());
    }

    /**
     * With nothing held the manager goes back to InitialState; otherwise it reconnects the held
     * battery through ConnectingState, whose constructor throws for a battery flagged new.
     */
    protected void restoreBatteryOnHoldConnection() {
        if (this.getBatteryOnHold() == null)
            this.getStateManager().transitionTo(new InitialState(this.getStateManager()));
        else
            this.getStateManager().transitionTo(new ConnectingState(this.getStateManager(), this.getBatteryOnHold()));
    }

    @Override
    protected void log(String message) {
        // Adds the held battery, or "null", before the message, then defers to the base prefixing.
        super.log(String.format("%s (on-hold): (%s)", this.mBatteryOnHold, message));
    }
}
