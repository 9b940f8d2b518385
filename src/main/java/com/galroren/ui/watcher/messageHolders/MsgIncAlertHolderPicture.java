/*
 * Builds an incoming alert message row with a user picture and no date, and stores its holder in
 * the view's tag. When the message text is animated, the user picture removal is also started.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgAlertHolderPicture;

public class MsgIncAlertHolderPicture extends MsgAlertHolderPicture {

    public MsgIncAlertHolderPicture(final Context context, final View convertView, final int id) {
        super(context, convertView, id);
    }

    /**
     * Inflates the layout with parent only for layout parameters, leaving the caller to add the
     * returned view to the list.
     */
    public static View instantiateView(Context context, final LayoutInflater inflater, final ViewGroup parent, int id) {
        View convertView = inflater.inflate(R.layout.fragment_watcher_message_incoming_alert_with_user_picture_without_date, parent, false);
        MsgIncAlertHolderPicture holder = new MsgIncAlertHolderPicture(context, convertView, id);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void animateToMessageTextMovingY(final boolean withDate, final boolean withUserPicture, final int offsetY, final boolean animateUserPictureRemovalAfterAnimation,
                                            final Animation.AnimationListener userPictureRemovalAnimationListener) {
        // The inherited text animation is started first, and the picture removal is started only
        // after it, with the same withUserPicture flag.
        super.animateToMessageTextMovingY(withDate, withUserPicture, offsetY, animateUserPictureRemovalAfterAnimation, userPictureRemovalAnimationListener);
        animateUserPictureRemoval(withUserPicture);
    }
}
