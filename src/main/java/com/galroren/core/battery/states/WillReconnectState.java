/*
 * Waits between reconnection attempts for one battery. On entry it posts a delayed callback on the
 * manager's handler that moves to ReconnectingState, and onTransitionOut removes that callback
 * again. sync skips the wait, and connecting a different battery starts a fresh ConnectingState.
 * disconnect returns to InitialState, and entering add-device mode makes this battery the one on
 * hold.
 */
package com.galroren.core.battery.states;

import android.support.annotation.NonNull;

import com.galroren.core.battery.BatteryStateManager;
import com.galroren.core.utils.Check;

/**
 * Class represents "Will reconnect" state.
 */
public class WillReconnectState extends BatteryRelatedState {
    /**
     * Reconnect interval, millis.
     */
    private static final int RECONNECT_INTERVAL = 30000;

    /**
     * Runnable object that invokes reconnect logic.
     */
    private final Runnable mReconnectRunnable = new Runnable() {
        // Runs on the manager's handler once the delay has passed. It reads getBattery() at that
        // moment and moves to ReconnectingState for that battery.
        @Override
        public void run() {
            getStateManager().transitionTo(
                new ReconnectingState(getStateManager(), getBattery())
            );
        }
    };

    /**
     * Creates new instance of the WillReconnectState class.
     *
     * @param stateManager The battery state manager.
     * @param battery      The battery object to be connected.
     */
    public WillReconnectState(@NonNull BatteryStateManager stateManager,
                              @NonNull BatteryInfo battery) {
        super(stateManager, battery);
    }

    @Override
    public void onTransitionIn() {
        super.onTransitionIn();
        // The attempt is posted to run RECONNECT_INTERVAL, 30000 ms (30 seconds), after this state
        // is entered.
        getStateManager().getHandler().postDelayed(mReconnectRunnable, RECONNECT_INTERVAL);
    }

    @Override
    public void onTransitionOut() {
        super.onTransitionOut();
        // Removal matches the exact Runnable instance held in the field, which is why the same
        // object is used for both posting and cancelling.
        getStateManager().getHandler().removeCallbacks(mReconnectRunnable);
    }

    @Override
    public void connect(@NonNull BatteryInfo battery) {
        Check.Argument.isNotNull(battery, "battery");
        log("connect " + battery);

        // A connect call for the battery already being reconnected keeps the timer running. A
        // different battery abandons the wait in favour of a new connection.
        if (sameBattery(battery)) {
            log("connect same device");
        } else {
            getStateManager().transitionTo(
                new ConnectingState(getStateManager(), battery)
            );
        }
    }

    @Override
    public void disconnect() {
        log("disconnect");
        getStateManager().transitionTo(
            new InitialState(getStateManager())
        );
    }

    @Override
    public void sync() {
        log("sync");
        // Starts the reconnection at once instead of waiting. The posted timer is removed when
        // this state is left.
        getStateManager().transitionTo(
            new ReconnectingState(getStateManager(), getBattery())
        );
    }

    @Override
    public void onEnterAddDevice() {
        log("onEnterAddDevice");
        getStateManager().transitionTo(
            new EnteredAddDeviceModeState(getStateManager(), getBattery())
        );
    }
}
