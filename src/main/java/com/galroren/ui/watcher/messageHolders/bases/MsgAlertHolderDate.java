/*
 * Alert row variant with a date. It keeps the parent's whole-row translation and, whenever the
 * date is not to be shown, also fades the date out. Both the move path and the date-removal path
 * start the translation first, then the fade.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galroren.utils.Utils;

public abstract class MsgAlertHolderDate extends MsgAlertHolder {

    public MsgAlertHolderDate(Context context, View view, int messageType) {
        super(context, view, messageType);
    }

    @Override
    public void animateToMessageTextMovingY(boolean dateDisplayed,
                                            boolean pictureDisplayed, int delta,
                                            boolean adjustTextPadding,
                                            Animation.AnimationListener animationListener) {
        super.animateToMessageTextMovingY(dateDisplayed, pictureDisplayed, delta,
                adjustTextPadding, animationListener);

        // The fade runs only when the row ends up without a date. A shown date keeps the full
        // alpha set by update.
        if(!dateDisplayed) {
            animateAlertDateRemoval();
        }
    }

    @Override
    public void animateDateRemoval(boolean dateDisplayed, int delta,
                                   boolean adjustTextPadding) {
        super.animateDateRemoval(dateDisplayed, delta, adjustTextPadding);
        if(!dateDisplayed) {
            animateAlertDateRemoval();
        }
    }

    @Override
    public int getAnimationHeightDelta(boolean hasDate) {
        return 0;
    }

    @Override
    public int getAnimationPrevHeightDelta(boolean hasDate) {
        return 0;
    }

    /**
     * Animates the date's alpha from 1 to 0 over the shared message duration. The animation is
     * attached to the row view, and each frame writes the alpha straight onto the date view. The
     * layout must contain a date view, since mDate is used here without a null check.
     */
    protected void animateAlertDateRemoval() {
        Animation dateAlphaAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                mDate.setAlpha(1 - interpolatedTime);
            }

        };
        dateAlphaAnimation.setDuration(Utils.MESSAGES_ANIMATION_DURATION);
        mView.startAnimation(dateAlphaAnimation);
    }

}
