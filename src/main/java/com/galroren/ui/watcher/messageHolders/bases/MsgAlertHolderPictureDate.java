/*
 * Alert row with both a date and a picture. The date parent translates the row and fades the date
 * when it is dropped. Then the picture is faded and shrunk if it is dropped too.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public abstract class MsgAlertHolderPictureDate extends MsgAlertHolderDate {

    public MsgAlertHolderPictureDate(Context context, View view, int messageType) {
        super(context, view, messageType);
    }

    @Override
    public void animateToMessageTextMovingY(boolean dateDisplayed,
                                            boolean pictureDisplayed, int delta,
                                            boolean adjustTextPadding,
                                            Animation.AnimationListener animationListener) {
        super.animateToMessageTextMovingY(dateDisplayed, pictureDisplayed, delta,
                adjustTextPadding, animationListener);

        // The parent's translation and date fade start first. The check for a hidden picture lives
        // inside the called method.
        animateUserPictureRemoval(pictureDisplayed);
    }

}
