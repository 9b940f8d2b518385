/*
 * Text message row that resizes itself when its date is dropped. Instead of a plain translation,
 * it animates five things together: the row's top and bottom, the bubble's bottom, the date's
 * bottom and alpha, and the main layout's bottom padding. The move path and the date-removal path
 * compute identical deltas, and only the move path attaches the caller's listener. getPaddingDelta
 * gives the padding change. The height-delta queries report how much a date-less row loses, so
 * neighbouring rows can be offset by that amount.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galroren.R;
import com.galroren.utils.Utils;

public abstract class MsgTextHolderDate extends MsgHolder {

    public MsgTextHolderDate(Context context, View view, int messageType) {
        super(context, view, messageType);
    }

    @Override
    public void animateUserPictureRemoval(boolean pictureDisplayed) {
        // This matches the picture-removal effect of the other text base: the tip slides right by
        // the tip size while the picture fades and halves.
        if(!pictureDisplayed && mBackgroundBubbleTip != null && mUserPicture != null) {

            final int backgroundLeftStart = mBackground.getLeft();

            Animation bubbleLeftAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    mBackgroundBubbleTip.setLeft(backgroundLeftStart +
                            (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_background_bubble_tip_size) *
                            interpolatedTime));
                    mUserPicture.setAlpha(1-interpolatedTime);
                    mUserPicture.setScaleX(1-interpolatedTime/2);
                    mUserPicture.setScaleY(1-interpolatedTime/2);
                }

            };
            bubbleLeftAnimation.setDuration(Utils.MESSAGES_ANIMATION_DURATION);

            mUserPicture.startAnimation(bubbleLeftAnimation);
        }
    }

    @Override
    public void animateToMessageTextMovingY(boolean dateDisplayed,
                                            boolean pictureDisplayed, int delta,
                                            boolean adjustTextPadding,
                                            Animation.AnimationListener animationListener) {
        // The starting geometry is read once, before the animation, so each frame interpolates
        // from fixed values and not from bounds it has already moved.
        final int paddingBottom = mMainLayout.getPaddingBottom();
        final int viewTop = mView.getTop();
        final int viewBottom = mView.getBottom();
        final int dateBottom = mDate.getBottom();
        final int backgroundBottom = mBackground.getBottom();

        // This is negative when the padding shrinks. With a current bottom padding of 12 px and no
        // date, it is 0 - 12 = -12.
        final int finalPaddingTranslation = getPaddingDelta(dateDisplayed);

        int finalDeltaViewTop = delta;
        int finalDeltaViewBottom = delta;
        int finalDeltaBubble = 0;
        int finalDeltaDate = 0;

        // The two branches are exclusive, so adjustTextPadding picks which edge absorbs the
        // change. Take delta 0, padding 12 and date height 20 with no date. Without adjustment the
        // top moves 0 + 12 + 20 = 32 px down. With adjustment the bottom moves 0 - 12 - 20 = -32
        // px, that is, up.
        if(!adjustTextPadding) {
            finalDeltaViewTop -= finalPaddingTranslation;
            if(!dateDisplayed) {
                finalDeltaViewTop += mDate.getHeight();
            }
        }
        if(adjustTextPadding) {
            finalDeltaViewBottom += finalPaddingTranslation;
            if(!dateDisplayed) {
                finalDeltaViewBottom -= mDate.getHeight();
            }
        }
        // The bubble's bottom and the date's bottom rise by the date height only when the date is
        // dropped. With a date, both deltas stay 0.
        if(!dateDisplayed) {
            finalDeltaBubble -= mDate.getHeight();
        }
        if(!dateDisplayed) {
            finalDeltaDate -= mDate.getHeight();
        }

        // These are final copies because the anonymous Animation can only capture effectively
        // final locals, and the values above were reassigned.
        final int deltaViewTop = finalDeltaViewTop;
        final int deltaViewBottom = finalDeltaViewBottom;
        final int deltaBubble = finalDeltaBubble;
        final int deltaDate = finalDeltaDate;

        Animation messageTranslationAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // The bottom padding moves linearly from its start toward the target. In the
                // example it goes from 12 to 12 + (-12) = 0 at t = 1.
                mMainLayout.setPadding(mMainLayout.getPaddingLeft(),
                        mMainLayout.getPaddingTop(), mMainLayout.getPaddingRight(),
                        paddingBottom + (int) (finalPaddingTranslation *
                                interpolatedTime));

                mDate.setBottom(dateBottom + (int) (deltaDate * interpolatedTime));

                // The date fades only when it is dropped, so a kept date stays fully visible while
                // the row moves.
                if(!dateDisplayed) {
                    mDate.setAlpha(1-interpolatedTime);
                }

                mBackground.setBottom(backgroundBottom + (int) (deltaBubble * interpolatedTime));

                // setTop and setBottom change the row's real bounds, not a drawing transform, so
                // its size shrinks as it animates.
                mView.setTop(viewTop + (int)(deltaViewTop * interpolatedTime));
                mView.setBottom(viewBottom + (int)(deltaViewBottom * interpolatedTime));
            }

            // This tells the framework that the animation affects the view's bounds, since it sets
            // the top and bottom on every frame.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // A null listener is skipped, so the animation runs without one.
        if(animationListener != null) {
            messageTranslationAnimation.setAnimationListener(animationListener);
        }
        messageTranslationAnimation.setDuration(Utils.MESSAGES_ANIMATION_DURATION);

        mView.startAnimation(messageTranslationAnimation);
    }

    @Override
    public void animateDateRemoval(boolean dateDisplayed, int delta,
                                   boolean adjustTextPadding) {
        // The deltas are computed exactly as in animateToMessageTextMovingY, so both paths end at
        // the same geometry. This path never sets a listener.
        final int paddingBottom = mMainLayout.getPaddingBottom();
        final int viewTop = mView.getTop();
        final int viewBottom = mView.getBottom();
        final int dateBottom = mDate.getBottom();
        final int backgroundBottom = mBackground.getBottom();

        final int finalPaddingTranslation = getPaddingDelta(dateDisplayed);

        int finalDeltaViewTop = delta;
        int finalDeltaViewBottom = delta;
        int finalDeltaBubble = 0;
        int finalDeltaDate = 0;

        if(!adjustTextPadding) {
            finalDeltaViewTop -= finalPaddingTranslation;
            if(!dateDisplayed) {
                finalDeltaViewTop += mDate.getHeight();
            }
        }
        if(adjustTextPadding) {
            finalDeltaViewBottom += finalPaddingTranslation;
            if(!dateDisplayed) {
                finalDeltaViewBottom -= mDate.getHeight();
            }
        }
        if(!dateDisplayed) {
            finalDeltaBubble -= mDate.getHeight();
        }
        if(!dateDisplayed) {
            finalDeltaDate -= mDate.getHeight();
        }

        final int deltaViewTop = finalDeltaViewTop;
        final int deltaViewBottom = finalDeltaViewBottom;
        final int deltaBubble = finalDeltaBubble;
        final int deltaDate = finalDeltaDate;

        Animation messageTranslationAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                mMainLayout.setPadding(mMainLayout.getPaddingLeft(),
                        mMainLayout.getPaddingTop(), mMainLayout.getPaddingRight(),
                        paddingBottom + (int) (finalPaddingTranslation *
                                interpolatedTime));

                mDate.setBottom(dateBottom + (int) (deltaDate * interpolatedTime));

                if(!dateDisplayed) {
                    mDate.setAlpha(1 - interpolatedTime);
                }

                mBackground.setBottom(backgroundBottom + (int) (deltaBubble * interpolatedTime));

                mView.setTop(viewTop + (int)(deltaViewTop * interpolatedTime));
                mView.setBottom(viewBottom + (int)(deltaViewBottom * interpolatedTime));
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        messageTranslationAnimation.setDuration(Utils.MESSAGES_ANIMATION_DURATION);

        mView.startAnimation(messageTranslationAnimation);
    }

    @Override
    public int getAnimationHeightDelta(boolean hasDate) {
        // With no date, the row loses the date height plus its current bottom padding, for example
        // 20 + 12 = 32. With a date it returns 0.
        int delta = 0;
        if(!hasDate) {
            delta += mDate.getHeight();
            delta += mMainLayout.getPaddingBottom();
        }
        return delta;
    }

    @Override
    public int getAnimationPrevHeightDelta(boolean hasDate) {
        // This is computed exactly like getAnimationHeightDelta, from this holder's own views.
        int delta = 0;
        if(!hasDate) {
            delta += mDate.getHeight();
            delta += mMainLayout.getPaddingBottom();
        }
        return delta;
    }

    // Difference between the target bottom padding (none without a date) and the current one
    private int getPaddingDelta(boolean datePresent) {
        // This reads the live padding, so it is called before the animation starts changing it.
        // With a date present and the padding already at the dimension value, the result is 0 and
        // the padding does not animate.
        return (datePresent ? mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_padding) : 0) -
                mMainLayout.getPaddingBottom();
    }

}
