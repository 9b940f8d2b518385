/*
 * Gives alert message rows their animations. Moving the row or dropping its date is a plain Y
 * translation of the whole row by delta. The only other effect fades and shrinks the sender
 * picture while the bubble tip slides over it. Both height-delta queries return zero, so an alert
 * row never changes size during these animations.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galroren.R;
import com.galroren.utils.Utils;

public abstract class MsgAlertHolder extends MsgHolder {

    public MsgAlertHolder(Context context, View view, int messageType) {
        super(context, view, messageType);
    }

    @Override
    public void animateToMessageTextMovingY(boolean displayDate,
                                            boolean displayPicture, int delta,
                                            boolean adjustTextPadding,
                                            Animation.AnimationListener animationListener) {
        // The date, picture and padding flags are ignored here. The row is shifted by delta, and
        // the caller's listener is attached to that translation.
        Utils.animateYTranslation(mView, delta, animationListener);
    }

    @Override
    public void animateUserPictureRemoval(boolean pictureDisplayed) {
        // This runs only when the picture is to be hidden and the layout holds both a bubble tip
        // and a picture. Otherwise nothing happens.
        if(!pictureDisplayed && mBackgroundBubbleTip != null && mUserPicture != null) {

            // The background's left edge is read once, so every frame offsets the tip from the
            // same start instead of compounding.
            final int backgroundLeftStart = mBackground.getLeft();

            Animation bubbleLeftAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // At t = 0.5 with a 10 px tip size, the tip's left edge is 5 px right of the
                    // background's start, the picture alpha is 0.5 and its scale is 0.75. At t = 1
                    // the picture is invisible at half size.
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
    public void animateDateRemoval(boolean dateDisplayed, int delta,
                                   boolean adjustTextPadding) {
        // This is the same translation as the move path but with no listener, so callers cannot
        // see when it ends.
        Utils.animateYTranslation(mView, delta, null);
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
