/*
 * Shared base for a message row's view holder. It looks up the row's child views once. update then
 * binds a message and a sender picture URL and undoes any visual state left by earlier animations.
 * Subclasses supply the animations that move the row or remove its date or picture, and report how
 * much the row's height changes. Child views missing from a layout stay null, which is why the
 * picture, date and bubble tip are checked before use.
 */
package com.galroren.ui.watcher.messageHolders.bases;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.offline.messages.Messages;
import com.galroren.utils.Formatter;
import com.squareup.picasso.Picasso;

public abstract class MsgHolder {

    protected Context mContext;

    protected View mView;
    protected TextView mText;
    protected TextView mDate;
    protected LinearLayout mBackground;
    protected LinearLayout mBackgroundBubbleTip;
    protected RelativeLayout mOverallLayout;
    protected RelativeLayout mMainLayout;
    protected ImageView mUserPicture;
    /**
     * This is read only by resetUserPictureDisplay and is set by update.
     */
    private String mUserPictureUrl;

    /**
     * This stays null until update is first called. resetDateDisplay and resetTextDisplay
     * dereference it, so update needs a non-null message.
     */
    protected Messages.Item mMessage;
    protected int mMessageType;

    /**
     * findViewById gives null for ids that are absent from this layout. Holders for rows without a
     * date, picture or tip therefore keep those fields null.
     */
    public MsgHolder(Context context, View view, int messageType) {
        this.mContext = context;

        this.mView = view;
        this.mText = (TextView) view.findViewById(R.id.watcher_message_text);
        this.mDate = (TextView) view.findViewById(R.id.watcher_message_sent_date);
        this.mBackground = (LinearLayout) view.findViewById(R.id.watcher_message_layout_background);
        this.mOverallLayout = (RelativeLayout) view.findViewById(R.id.watcher_message_complete_layout);
        this.mMainLayout = (RelativeLayout) view.findViewById(R.id.watcher_message_main_content_layout);
        this.mUserPicture = (ImageView) view.findViewById(R.id.watcher_message_profile_picture);
        this.mBackgroundBubbleTip = (LinearLayout) view.findViewById(R.id.watcher_message_layout_background_bubble_tip);

        this.mMessageType = messageType;
    }

    public void update(Messages.Item message, String userPictureUrl) {
        this.mMessage = message;
        this.mUserPictureUrl = userPictureUrl;

        // The message and URL are stored first because each reset below reads them.
        resetDateDisplay();
        resetUserPictureDisplay();
        resetTextDisplay();
    }

    private void resetUserPictureDisplay() {
        if(mUserPicture != null) {
            // Clearing the animation and restoring alpha and scale to 1 undo a removal animation,
            // whether finished or cut short, before a new message is shown.
            mUserPicture.clearAnimation();
            mUserPicture.setAlpha(1f);
            mUserPicture.setScaleX(1f);
            mUserPicture.setScaleY(1f);
            Picasso.with(mContext).load(mUserPictureUrl).
                    placeholder(R.drawable.avatar_placeholder).into(mUserPicture);
        }
    }

    private void resetTextDisplay() {
        // A null text leaves the text view showing whatever it held before.
        if (mMessage.getText() != null) {
            mText.setText(mMessage.getText());
        }
    }

    private void resetDateDisplay() {
        if(mDate != null) {
            // The date's alpha is reset as well, since date fades leave it at 0.
            mDate.clearAnimation();
            mDate.setAlpha(1f);
            mDate.setText(Formatter.formatMessageDateTime(mContext, mMessage.getSendDate()));
        }
    }

    public int getType() {
        return mMessageType;
    }

    public Messages.Item getMessage() {
        return mMessage;
    }

    public View getView() {
        return mView;
    }

    public abstract void animateToMessageTextMovingY(boolean dateDisplayed,
                                                     boolean pictureDisplayed, int delta,
                                                     boolean adjustTextPadding,
                                                     Animation.AnimationListener animationListener);
    public abstract void animateUserPictureRemoval(boolean pictureDisplayed);
    public abstract void animateDateRemoval(boolean dateDisplayed, int delta, boolean adjustTextPadding);
    public abstract int getAnimationHeightDelta(boolean hasDate);
    public abstract int getAnimationPrevHeightDelta(boolean hasDate);

}
