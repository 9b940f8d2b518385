/*
 * Alert row variant with a sender picture. After the parent's translation it always calls the
 * picture-removal animation, which does nothing unless the picture is to be hidden.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public abstract class MsgAlertHolderPicture extends MsgAlertHolder {

    public MsgAlertHolderPicture(Context context, View view, int messageType) {
        super(context, view, messageType);
    }

    @Override
    public void animateToMessageTextMovingY(boolean dateDisplayed,
                                            boolean pictureDisplayed, int delta,
                                            boolean adjustTextPadding,
                                            Animation.AnimationListener animationListener) {
        super.animateToMessageTextMovingY(dateDisplayed, pictureDisplayed, delta,
                adjustTextPadding, animationListener);

        // This runs after the translation has started, so both animations play over the same
        // duration.
        animateUserPictureRemoval(pictureDisplayed);
    }

}
