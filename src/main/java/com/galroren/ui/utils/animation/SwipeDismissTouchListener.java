package com.galroren.ui.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.galroren.core.utils.Check;

/**
 * A {@link View.OnTouchListener} that lets the user swipe a view sideways to dismiss it.
 * <p/>
 * A horizontal swipe drags the view and fades it out. Released past half the view's width, the
 * view slides off in that direction and {@link DismissCallbacks#onDismiss(View, Object)} is
 * called; otherwise it slides back. A touch that never moves past the touch slop is a tap and
 * calls {@link DismissCallbacks#onClicked()}.
 * <p/>
 * After onDismiss the view's translation and alpha are restored, so the callback decides what
 * becomes of the view (hide it, refill it) and a later show finds it in place.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * The distance a touch may wander before it counts as a swipe, in pixels.
     */
    private final int mSlop;
    /**
     * The duration of the slide-away and slide-back animations, in milliseconds.
     */
    private final long mAnimationTime;

    /**
     * The view that is swiped.
     */
    private final View mView;
    /**
     * An optional object handed back to the callbacks.
     */
    private final Object mToken;
    /**
     * Told when the view may be dismissed, when it is dismissed and when it is tapped.
     */
    private final DismissCallbacks mCallbacks;
    /**
     * The width of the view when the touch began (at least 1, to divide by).
     */
    private int mViewWidth = 1;

    /**
     * The raw position of the touch down.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True while the current gesture is a horizontal swipe.
     */
    private boolean mSwiping;
    /**
     * True once the current gesture has moved past the slop in any direction, so it is no tap.
     */
    private boolean mMoved;
    /**
     * The slop taken off the drag so the view does not jump when the swipe starts.
     */
    private int mSwipingSlop;
    /**
     * True while the current gesture may dismiss the view (the callbacks allowed it at its start).
     */
    private boolean mDismissable;

    /**
     * Constructor.
     *
     * @param view      the view to make dismissable.
     * @param token     an optional object handed back to the callbacks.
     * @param callbacks the callbacks told of dismissals and taps.
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        Check.Argument.isNotNull(view, "view");
        Check.Argument.isNotNull(callbacks, "callbacks");

        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The view moves under the finger, so positions use raw coordinates.
        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                mMoved = false;
                mSwiping = false;
                mViewWidth = Math.max(mView.getWidth(), 1);
                mDismissable = mCallbacks.canDismiss(mToken);
                // The gesture is kept, so the release can be told from a swipe or a tap.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (!mMoved && !mSwiping) {
                    resetGesture();
                    mCallbacks.onClicked();
                    return true;
                }
                if (!mDismissable) {
                    resetGesture();
                    return true;
                }

                float deltaX = motionEvent.getRawX() - mDownX;
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    mView.animate()
                            .translationX(deltaX > 0 ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss();
                                }
                            });
                } else if (mSwiping) {
                    animateBack();
                }
                resetGesture();
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (!mDismissable) {
                    resetGesture();
                    break;
                }
                animateBack();
                resetGesture();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    mMoved = true;
                }
                if (!mDismissable) {
                    break;
                }

                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    // Keeps a scrolling parent from taking the gesture over.
                    ViewParent parent = mView.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    // Cancels the view's own handling of the touch (pressed state, long press).
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    mView.setTranslationX(deltaX - mSwipingSlop);
                    // Fully faded at half the width, the same distance that dismisses on release.
                    mView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mViewWidth)));
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Slides the view back to its resting place, fully opaque.
     */
    private void animateBack() {
        mView.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(mAnimationTime)
                .setListener(null);
    }

    /**
     * Clears the state of the gesture that just ended.
     */
    private void resetGesture() {
        mDismissable = false;
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
        mMoved = false;
    }

    /**
     * Tells the callbacks that the view was dismissed, then puts the view back in place (the
     * callback has hidden or changed it by then).
     */
    private void performDismiss() {
        mView.animate().setListener(null);
        mCallbacks.onDismiss(mView, mToken);
        mView.setTranslationX(0);
        mView.setAlpha(1f);
    }

    /**
     * The callbacks of a {@link SwipeDismissTouchListener}.
     */
    public interface DismissCallbacks {
        /**
         * Called when a swipe starts, to know whether the view may be dismissed.
         *
         * @param token the token given to the listener.
         * @return true if the view may be dismissed.
         */
        boolean canDismiss(Object token);

        /**
         * Called once the view has been swiped away.
         *
         * @param view  the dismissed view.
         * @param token the token given to the listener.
         */
        void onDismiss(View view, Object token);

        /**
         * Called when the view is tapped without a swipe.
         */
        void onClicked();
    }
}
