/*
 * Builds and animates the row for an incoming yes/no question that shows a user picture.
 * instantiateView inflates the layout, binds the two answer buttons and stores the holder as the
 * view's tag. The animation overrides reshape the inherited mMainLayout, mDate, mBackground,
 * mBackgroundBubbleTip, mUserPicture and mView when the date or picture is dropped.
 * getAnimationHeightDelta reports the same height shift that animateToMessageTextMovingY applies
 * beyond its time offset.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgHolder;
import com.galroren.utils.Utils;

public class MsgIncQuestionYesNoHolder extends MsgHolder
{
    /**
     * Answer buttons are found by id only in instantiateView, so a holder built through the
     * constructor alone leaves both null.
     */
    public FloatingActionButton no;
    public FloatingActionButton yes;

    public MsgIncQuestionYesNoHolder(Context context, View view, int holderType)
    {
        super(context, view, holderType);
    }

    public static View instantiateView(Context context, LayoutInflater inflater, ViewGroup parent, int holderType)
    {
        // The layout is inflated with attachToRoot false, so the caller must add the view to
        // parent itself.
        View view = inflater.inflate(R.layout.fragment_watcher_message_incoming_yes_no_question_with_user_picture, parent, false);
        MsgIncQuestionYesNoHolder holder = new MsgIncQuestionYesNoHolder(context, view, holderType);
        holder.no = (FloatingActionButton) (view.findViewById(R.id.watcher_message_question_no));
        holder.yes = (FloatingActionButton) (view.findViewById(R.id.watcher_message_question_yes));
        // The holder is stored as the tag so it can be read back from the view with getTag.
        view.setTag(holder);
        return view;
    }

    @Override
    public void animateToMessageTextMovingY(final boolean hasDateAfterAnimation, final boolean hasPictureAfterAnimation, final int time, final boolean up, Animation.AnimationListener listener)
    {
        // Start values are read once, before the animation runs. Each frame then sets start plus
        // delta times interpolatedTime, so the changes never add up from frame to frame.
        final int paddingMain = mMainLayout.getPaddingBottom();
        final int top = mView.getTop();
        final int bottom = mView.getBottom();
        final int dateBottom = mDate.getBottom();
        final int backgroundBottom = mBackground.getBottom();
        final int backgroundLeft = mBackground.getLeft();
        final int backgroundRight = mBackground.getRight();
        int bubbleBottom = 0;
        if (mBackgroundBubbleTip != null)
            bubbleBottom = mBackgroundBubbleTip.getBottom();
        final int paddingDelta = getPaddingDelta(hasDateAfterAnimation) ;
        // Only one edge of the row moves beyond the time offset: moving down shifts the top and
        // moving up shifts the bottom. With time 0, no date kept, paddingBottom 24 and date height
        // 30, up gives bottom -54 and top 0, while down gives top +54 and bottom 0.
        int movingUpTop = time;
        if (!up)
            movingUpTop = movingUpTop + paddingDelta;
        if (!up)
        {
            if (!hasDateAfterAnimation)
                movingUpTop += mDate.getHeight();
            else
                movingUpTop += mDate.getPaddingTop();
        }
        int movingUpBottom = time;
        if (up)
            movingUpBottom = movingUpBottom - paddingDelta;
        if (up)
        {
            if (!hasDateAfterAnimation)
                movingUpBottom -= mDate.getHeight();
            else
                movingUpBottom -= mDate.getPaddingTop();
        }
        // The background and bubble tip bottoms rise by the full date height when the date goes,
        // or only by its top padding when it stays.
        int bubbleBottomInt = 0;
        if (!hasDateAfterAnimation)
            bubbleBottomInt -= mDate.getHeight();
        else
            bubbleBottomInt -= mDate.getPaddingTop();
        final int bubbleBottomInt2 = bubbleBottomInt;
        // This is negative when the background is wider than the text plus its horizontal padding,
        // so the right edge pulls in to fit the text.
        final int bubbleRightInt = mText.getWidth() + mBackground.getPaddingLeft() + mBackground.getPaddingRight() - mBackground.getWidth();
        // The date bottom moves only when the date goes. It rises by its height less the main
        // padding above the standard message padding, e.g. 30 - (24 - 8) = 14. With the date kept
        // it stays 0.
        int dateBottomInt = 0;
        if (!hasDateAfterAnimation)
            dateBottomInt -= mDate.getHeight() - (mMainLayout.getPaddingBottom() - mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_padding));
        final int dateBottomInt2 = dateBottomInt;
        final int datePaddingTop = mDate.getPaddingTop();
        final int bubbleBottomConst = bubbleBottom; // Need to make these final for the animation to read them
        final int movingUpTopConst = movingUpTop;
        final int movingUpBottomConst = movingUpBottom;
        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {

                // Main padding bottom
                mMainLayout.setPadding(mMainLayout.getPaddingLeft(), mMainLayout.getPaddingTop(), mMainLayout.getPaddingRight(), paddingMain - (int) (paddingDelta * interpolatedTime));

                // Date Bottom
                mDate.setBottom(dateBottom + (int)(dateBottomInt2 * interpolatedTime));
                // A dropped date fades out, while a kept date instead loses its top padding, which
                // reaches 0 at the end.
                if (!hasDateAfterAnimation)
                    mDate.setAlpha(1f - interpolatedTime);
                else
                {
                    mDate.setPadding(mDate.getPaddingLeft(), datePaddingTop - (int) (datePaddingTop * interpolatedTime), mDate.getPaddingRight(), mDate.getPaddingBottom());
                }

                // Background bottom, right
                mBackground.setBottom(backgroundBottom + (int)(bubbleBottomInt2 * interpolatedTime));
                mBackground.setRight(backgroundRight + (int)(bubbleRightInt * interpolatedTime));
                // mBackgroundBubbleTip may be null. When present, its bottom and right follow the
                // background, and with the picture gone its left edge slides right by the tip
                // size.
                if (mBackgroundBubbleTip != null)
                {
                    mBackgroundBubbleTip.setBottom(bubbleBottomConst + (int)(bubbleBottomInt2 * interpolatedTime));
                    mBackgroundBubbleTip.setRight(backgroundRight + (int)(bubbleRightInt * interpolatedTime));

                    // Picture left
                    if (!hasPictureAfterAnimation) {
                        mBackgroundBubbleTip.setLeft(backgroundLeft + (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_background_bubble_tip_size) * interpolatedTime));
                    }
                }

                // Picture
                if (!hasPictureAfterAnimation)
                {
                    mUserPicture.setAlpha(1f - interpolatedTime);
                    mUserPicture.setScaleX(1f - (interpolatedTime/2));
                    mUserPicture.setScaleY(1f - (interpolatedTime/2));
                }

                // Top bottom
                mView.setTop(top + (int) (movingUpTopConst * interpolatedTime));
                mView.setBottom(bottom + (int) (movingUpBottomConst * interpolatedTime));
            }

            // Returning true tells the Animation framework that the view's bounds change during
            // the run.
            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        // A null listener is skipped, and the duration comes from the shared messages constant.
        if (listener != null) animation.setAnimationListener(listener);
        animation.setDuration(Utils.MESSAGES_ANIMATION_DURATION);
        mView.startAnimation(animation);
    }

    @Override
    public void animateUserPictureRemoval(boolean hasPictureAfterAnimation)
    {
        // No removal animations needed here
    }

    /**
     * This only slides the whole row vertically by movingHeight.
     */
    @Override
    public void animateDateRemoval(boolean hasDateAfterAnimation, int movingHeight, boolean up)
    {
        Utils.animateYTranslation(mView, movingHeight, null);
    }

    /**
     * Returns the shift animateToMessageTextMovingY adds besides time. With the date dropped it is
     * the date height plus the main bottom padding (30 + 24 = 54). With the date kept it is the
     * padding delta plus the date top padding (16 + 6 = 22).
     */
    @Override
    public int getAnimationHeightDelta(boolean hasDateAfterAnimation)
    {
        int delta = 0;
        delta = delta + getPaddingDelta(hasDateAfterAnimation);
        if (!hasDateAfterAnimation)
            delta = mDate.getHeight() + mMainLayout.getPaddingBottom();
        else
            delta = delta + mDate.getPaddingTop();
        return delta;
    }

    /**
     * Reports no height change for the preceding message.
     */
    @Override
    public int getAnimationPrevHeightDelta(boolean hasDateAfterAnimation)
    {
        return 0;
    }

    // Needs the hasDateAfterAnimation because if we have the date after the animation, we need a different bottom padding
    private int getPaddingDelta(boolean hasDateAfterAnimation)
    {
        int bottomPadding = 0;
        // For example, with paddingBottom 24 and message padding 8, the result is 16 with the date
        // kept and 24 without it.
        if (hasDateAfterAnimation) bottomPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_padding);
        return (mMainLayout.getPaddingBottom() - bottomPadding);
    }

}
