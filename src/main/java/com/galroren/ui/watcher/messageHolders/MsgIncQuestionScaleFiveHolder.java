/*
 * Binds an incoming chat message that asks a question on a five-point scale. The static factory
 * inflates the row, looks up the send button, question content area, snapping seek bar and
 * selection label, and stores the holder as the view's tag. update fills the base fields, fixes
 * the bar at five stops and keeps the label showing the proposition at the bar's index, so the
 * question needs a proposition for each stop. animateToMessageTextMovingY collapses the question
 * area, date and bubble by interpolating view bounds from values captured at the start, and
 * getAnimationHeightDelta reports the height that collapse removes.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.galroren.R;
import com.galroren.core.offline.messages.Messages;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.ui.utils.layout.SnappingSeekBar;
import com.galroren.ui.watcher.messageHolders.bases.MsgHolder;
import com.galroren.utils.Utils;

public class MsgIncQuestionScaleFiveHolder extends MsgHolder {

	
	public FloatingActionButton send;
	public LinearLayout contentLayout;
	public SnappingSeekBar seekBar;
	public TextView selection;

	public MsgIncQuestionScaleFiveHolder(Context context, View view, int type) {
		super(context, view, type);
	}
	
	/**
	 * The holder is reachable only through the returned view's tag, so callers fetch it with
	 * getTag before calling update; attachToRoot is false so the parent adds the view itself.
	 */
	public static View instantiateView(Context context, LayoutInflater inflater, ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.fragment_watcher_message_incoming_scale_five_question_with_user_picture, viewGroup, false);

        MsgIncQuestionScaleFiveHolder holder = new MsgIncQuestionScaleFiveHolder(context, view, type);
        holder.send = (FloatingActionButton) view.findViewById(R.id.watcher_message_question_send);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.watcher_message_question_content_layout);
        holder.seekBar = (SnappingSeekBar) view.findViewById(R.id.watcher_message_question_seek_bar);
        holder.selection = (TextView) view.findViewById(R.id.watcher_message_question_selection);


        view.setTag(holder);
        return view;
	}
	
	/**
	 * Maps the bar's current stop to the proposition at the same position, so the proposition list
	 * order must match the bar's left-to-right order.
	 */
	public QuestionProposition getSelectedProposition() {
		return mMessage.getQuestion().getPropositions().get(seekBar.getSelectedItemIndex());
	}
	
	@Override
	public void update(Messages.Item message, String userPictureUrl) {
		super.update(message, userPictureUrl);

        // Five stops give indices 0 to 4, each used directly as an index into the proposition
        // list.
        seekBar.setItemsAmount(5);

        seekBar.setIndicatorSize(10);
        // Shows the label for the current stop before any user input, so the text matches the
        // newly bound message straight away.
        updateSelectionDisplay(seekBar.getSelectedItemIndex());
        // The listener is replaced on every update and reads mMessage when fired, so it always
        // uses the most recently bound message.
        seekBar.setOnItemSelectionListener(new SnappingSeekBar.OnItemSelectionListener() {

            @Override
            public void onItemSelected(int index, String value) {
                updateSelectionDisplay(index);
            }
        });
	}

    private void updateSelectionDisplay(int index) {
        selection.setText(mMessage.getQuestion().getPropositions().get(index).getText());
    }

	/**
	 * Start bounds and paddings are captured once here because applyTransformation overwrites them
	 * every frame, and re-reading them there would compound the offsets.
	 */
	@Override
	public void animateToMessageTextMovingY(final boolean isLastOfDay, final boolean isLastOfStream, final int deltaY, boolean movingUp, Animation.AnimationListener listener) {
        final int mainPadding = mMainLayout.getPaddingBottom(),
                top = mView.getTop(), bottom = mView.getBottom(),
                dateTop = mDate.getTop(), dateBottom = mDate.getBottom(),
                questionContentBottom = contentLayout.getBottom(),
                backgroundBottom = mBackground.getBottom(),
                backgroundRight = mBackground.getRight(), backgroundLeft = mBackground.getLeft(),
                backgroundBubbleBottom = (mBackgroundBubbleTip != null ? mBackgroundBubbleTip.getBottom() : 0);


				final int dateTopTranslation,
				rightBackgroundTranslation,
				topTranslation,
				topDateTranslation,
				bottomTranslation,
				bottomDateTranslation,
				bottomBackgroundTranslation,
				bottomContentTranslation;

        // calculate delta Y
        final int deltaContentHeight = contentLayout.getHeight();
        // Bottom padding change for this collapse, negated when moving up so the formulas below
        // can add it directly.
        final int deltaPadding = getPaddingTranslation(isLastOfDay, movingUp);

        int viewTopDelta;
        // Moving down, the top edge travels deltaY plus all removed height, so the row shrinks
        // from the top; for example deltaY 0, content 120, padding delta 16 and date 40 when not
        // last of day gives 176 while the bottom stays put.
        if(!movingUp) {
            viewTopDelta = deltaY + deltaContentHeight + deltaPadding;
            if(!isLastOfDay) {
                viewTopDelta += mDate.getHeight();
            }
            else {
                viewTopDelta += mDate.getPaddingTop();
            }
        }
        else {
            viewTopDelta = deltaY;
        }
        topTranslation = viewTopDelta;

        int viewBottomDelta;
        // Moving up, the bottom absorbs the shrink instead; with the same numbers deltaPadding is
        // already -16, giving 0 - 120 - 16 - 40 = -176.
        if(movingUp) {
            viewBottomDelta = deltaY - deltaContentHeight + deltaPadding;
            if(!isLastOfDay) {
                viewBottomDelta -= mDate.getHeight();
            }
            else {
                viewBottomDelta -= mDate.getPaddingTop();
            }
        }
        else {
            viewBottomDelta = deltaY;
        }
        bottomTranslation = viewBottomDelta;

        // The bubble loses the content height plus either the whole date height, or only the
        // date's top padding when last of day because the date then stays visible.
        int backgroundDelta = -deltaContentHeight;
        if(!isLastOfDay) {
            backgroundDelta -= mDate.getHeight();
        }
        else {
            backgroundDelta -= mDate.getPaddingTop();
        }
        bottomBackgroundTranslation = backgroundDelta;
        // The right edge moves until the bubble is as wide as the text plus its horizontal
        // padding; text 200, padding 12 and 12, bubble 300 gives -76.
        rightBackgroundTranslation = mText.getWidth() + mBackground.getPaddingLeft() + mBackground.getPaddingRight() - mBackground.getWidth();
        bottomContentTranslation = -deltaContentHeight;
        // Top and bottom both rise by the content height, and the bottom also by the date height
        // when not last of day, so the date's height reaches zero; otherwise it slides up whole.
        topDateTranslation = -deltaContentHeight;
        int dateDelta = -deltaContentHeight;
        if(!isLastOfDay) {
            dateDelta -= mDate.getHeight();
        }
        bottomDateTranslation = dateDelta;
        // Starting top padding, which shrinks linearly to zero in the last-of-day branch below.
        dateTopTranslation = mDate.getPaddingTop();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {

				// Bottom padding ends at the big padding when last of day and at zero
				// otherwise.
				mMainLayout.setPadding(mMainLayout.getPaddingLeft(), mMainLayout.getPaddingTop(), mMainLayout.getPaddingRight(),
                        mainPadding - (int) ((movingUp ? -deltaPadding : deltaPadding) * interpolatedTime));
				// The question content fades out while its bottom rises by its own height.
				contentLayout.setAlpha(1 - interpolatedTime);
				contentLayout.setBottom(questionContentBottom + (int) (bottomContentTranslation*interpolatedTime));

                mDate.setTop(dateTop + (int) (topDateTranslation * interpolatedTime));
                mDate.setBottom(dateBottom + (int) (bottomDateTranslation * interpolatedTime));

                // A date that is not last of day fades out; otherwise it stays visible and only
                // its top padding is removed.
                if(!isLastOfDay) {
                    mDate.setAlpha(1 - interpolatedTime);
                }
                else {
                    int padding = (int)(dateTopTranslation*interpolatedTime);
                    mDate.setPadding(mDate.getPaddingLeft(), dateTopTranslation-padding, mDate.getPaddingRight(), mDate.getPaddingBottom());
                }

				mBackground.setBottom(backgroundBottom + (int) (bottomBackgroundTranslation * interpolatedTime));
				mBackground.setRight(backgroundRight + (int) (rightBackgroundTranslation * interpolatedTime));

                // The bubble tip follows the bubble's bottom and right translations, and unless
                // last of stream its left edge also moves right by the tip size.
                if(mBackgroundBubbleTip != null) {
                    mBackgroundBubbleTip.setBottom(backgroundBubbleBottom + (int) (bottomBackgroundTranslation * interpolatedTime));
                    mBackgroundBubbleTip.setRight(backgroundRight + (int) (rightBackgroundTranslation * interpolatedTime));
                    if(!isLastOfStream) {
                        mBackgroundBubbleTip.setLeft(backgroundLeft + (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_background_bubble_tip_size) * interpolatedTime));
                    }
                }

				// Unless last of stream, the user picture fades and shrinks to half scale.
				if(!isLastOfStream) {
					mUserPicture.setAlpha(1 - interpolatedTime);
					mUserPicture.setScaleX(1 - (interpolatedTime/2f));
					mUserPicture.setScaleY(1 - (interpolatedTime/2f));
				}

				mView.setTop(top + (int) (topTranslation * interpolatedTime));
				mView.setBottom(bottom + (int) (bottomTranslation * interpolatedTime));
			}

			// Returning true tells the framework this animation changes layout bounds.
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if(listener != null) {
            anim.setAnimationListener(listener);
        }
		anim.setDuration(Utils.MESSAGES_ANIMATION_DURATION);
		mView.startAnimation(anim);
	}

    /**
     * Does nothing; the picture is already animated inside animateToMessageTextMovingY.
     */
    @Override
	public void animateUserPictureRemoval(boolean isLastOfStream) {
	}

    @Override
    public void animateDateRemoval(boolean isLastOfDay, int deltaY, boolean movingUp) {
        // Ignores isLastOfDay and movingUp and only shifts the row by deltaY.
        Utils.animateYTranslation(mView, deltaY, null);
    }

    /**
     * Same removed height that animateToMessageTextMovingY adds to deltaY, so it must be read
     * before that animation changes the heights and padding.
     */
    @Override
    public int getAnimationHeightDelta(boolean isLastOfDay) {
        int delta = 0;

        delta += contentLayout.getHeight();
        delta += getPaddingDelta(isLastOfDay);

        if(!isLastOfDay) {
            delta += mDate.getHeight();
        }
        else {
            delta += mDate.getPaddingTop();
        }

        return delta;
    }

    /**
     * This holder never changes the previous row's height.
     */
    @Override
    public int getAnimationPrevHeightDelta(boolean isLastOfDay) {
        return 0;
    }

    private int getPaddingTranslation(boolean isLastOfDay, boolean movingUp) {
        int translation = getPaddingDelta(isLastOfDay);

        if(movingUp)
            return -translation;
        else
            return translation;
    }

    /**
     * Current bottom padding minus its target, which is the big padding when last of day and zero
     * otherwise; padding 48 with big padding 32 gives 16, or 48 when not last of day.
     */
    private int getPaddingDelta(boolean isLastOfDay) {
        int basePadding = 0;

        if(isLastOfDay) {
            basePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_bottom_big_padding);
        }
        return mMainLayout.getPaddingBottom()-basePadding;

    }
}
