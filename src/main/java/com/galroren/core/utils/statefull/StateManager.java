package com.galroren.core.utils.statefull;

import android.os.Handler;
import android.os.Looper;

import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.Check;

/**
 * Maintains different states of the application and handles the transitioning in and out of those states
 *
 * @param <T> the type of the managed states
 */
public class StateManager<T extends IState>
{

    private final Handler mHandler;
    private T mState;

    public StateManager() {
        // Bound to the main looper, so delayed actions always run on the main thread, whichever
        // thread built the manager.
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Get the Handler
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Get the current state
     */
    public T getState() {
        return mState;
    }

    /**
     * Set the current state, without calling the transition-in action of the new state
     * @param newState The new current state
     */
    public void setState(T newState) {
        Check.Argument.isNotNull(newState, "newState");
        Log.d("TEST", String.format("StateManager.setState %s -> %s", mState, newState));
        // On the first call there is no previous state to leave.
        if (mState != null) {
            mState.onTransitionOut();
        }

        // The new state's onTransitionIn is not called here, so a DelayedState set this way never
        // schedules its action.
        mState = newState;
    }

    /**
     * Set the current state, calling all transition-in/out actions
     * @param newState The new current state
     */
    public void transitionTo(T newState) {
        Check.Argument.isNotNull(newState, "newState");
        Log.d("TEST", String.format("StateManager.transitionTo %s -> %s", mState, newState));
        if (mState != null) {
            mState.onTransitionOut();
        }

        // The old state is left before the new one is entered, so its pending callbacks are
        // removed before the new state posts any.
        mState = newState;
        mState.onTransitionIn();
    }

    /*
     * Helpers
     */

    /**
     * A state that performs an action after an amount of specified milliseconds
     */
    public abstract class DelayedState implements IState {
        /**
         * One runnable per state instance, so removeCallbacks cancels exactly the posts this state
         * made.
         */
        private final HelperRunnable mHelperRunnable;

        public DelayedState() {
            mHelperRunnable = new HelperRunnable();
        }

        @Override
        public void onTransitionIn() {
            mHandler.postDelayed(mHelperRunnable, getDelayInMillis());
        }

        @Override
        public void onTransitionOut() {
            mHandler.removeCallbacks(mHelperRunnable);
        }

        /**
         * Triggers after the delayed period passed, while the state is still current
         */
        protected abstract void afterDelay();

        /**
         * Get the time period that needs to pass before the action is executed
         */
        public abstract int getDelayInMillis();

        private class HelperRunnable implements Runnable {
            @Override
            public void run() {
                afterDelay();
            }
        }
    }

    public abstract class DelayedTransitioningState extends DelayedState {
        @Override
        protected void afterDelay() {
            // Runs on the main looper; transitionTo then calls onTransitionOut on this state,
            // which has nothing left pending.
            transitionTo(getTargetState());
        }

        public abstract T getTargetState();
    }
}
