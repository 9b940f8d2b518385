/*
 * Gives text message rows that have no date handling of their own their animations. Moving the row
 * or dropping the date is a plain Y translation of the whole row by delta. The sender picture can
 * be faded to nothing and shrunk to half size while the bubble tip slides over it. Both
 * height-delta queries return zero, so these rows keep their size.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galroren.R;
import com.galroren.utils.Utils;

public abstract class MsgTextHolder extends MsgHolder {

    public MsgTextHolder(Context context, View view, int messageType) {
        super(context, view, messageType);
    }

    @Override
    public void animateToMessageTextMovingY(boolean dateDisplayed, boolean pictureDisplayed, int delta, boolean adjustTextPadding,
                                            Animation.AnimationListener animationListener) {
         // The date, picture and padding flags are ignored. Only this path forwards the caller's
         // listener.
         Utils.animateYTranslation(mView,delta, animationListener);
    }

    @Override
    public void animateUserPictureRemoval(boolean pictureDisplayed) {
        // Nothing runs unless the picture is being hidden and the layout has both a bubble tip and
        // a picture.
        if(!pictureDisplayed && mBackgroundBubbleTip != null && mUserPicture != null) {

            final int backgroundLeftStart = mBackground.getLeft();

            Animation bubbleLeftAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // The tip's left edge moves from the background's left by up to the tip size.
                    // With a 10 px size at t = 0.5 it sits 5 px right, the alpha is 0.5 and the
                    // scale is 0.75.
                    mBackgroundBubbleTip.setLeft(backgroundLeftStart + (int) (mContext.getResources().
                            getDimensionPixelOffset(R.dimen.fragment_watcher_message_background_bubble_tip_size) *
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
    public void animateDateRemoval(boolean dateDisplayed, int delta, boolean adjustTextPadding) {
        // This is the same translation as the move path, without a listener.
        Utils.animateYTranslation(mView,delta, null);
    }

    @Override
    public int getAnimationHeightDelta(boolean hasDate) {
        return 0;
    }

    @Override
    public int getAnimationPrevHeightDelta(boolean hasDate) {
        return 0;
    }
}
