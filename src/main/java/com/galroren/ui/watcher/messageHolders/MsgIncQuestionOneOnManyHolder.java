/*
 * Shows an incoming question message where a single proposition is picked from radio buttons in a
 * RadioGroup, with a send button, and animates the question collapsing into a plain text message.
 * instantiateView inflates the row and keeps the holder as the view's tag. update rebuilds the
 * buttons when the message changes, then calls MsgHolder.update. animateToMessageTextMovingY
 * shrinks the row by the same amount that getAnimationHeightDelta returns, so the two must change
 * together.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.galroren.R;
import com.galroren.core.offline.messages.Messages;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.ui.watcher.messageHolders.bases.MsgHolder;
import com.galroren.utils.Utils;

public class MsgIncQuestionOneOnManyHolder extends MsgHolder {

	private int propositionChecked = -1;
	public RadioGroup oneOnManyRadioGroup;
	public FloatingActionButton send;

	public MsgIncQuestionOneOnManyHolder(Context cxt, View rowView, int messageLayout) {
		super(cxt, rowView, messageLayout);
	}

	/**
	 * send and oneOnManyRadioGroup are found here; the buttons themselves are added later by
	 * update.
	 */
	public static View instantiateView(Context cxt, LayoutInflater mInflater, ViewGroup parent, int messageLayout) {
		View v = mInflater.inflate(R.layout.fragment_watcher_message_incoming_one_on_many_question_with_user_picture, parent, false);
		MsgIncQuestionOneOnManyHolder holder = new MsgIncQuestionOneOnManyHolder(cxt, v, messageLayout);
		holder.send = (FloatingActionButton) v.findViewById(R.id.watcher_message_question_send);
		holder.oneOnManyRadioGroup = (RadioGroup) v.findViewById(R.id.radio_group_watcher_message_question_proposition);
		v.setTag(holder);
		return v;
	}

	@Override
	public void update(Messages.Item message, String userPictureUrl) {
		// The collapse animation leaves the group faded out, so it and the send button are
		// returned to full opacity and scale before binding.
		oneOnManyRadioGroup.setScaleX(1);
		oneOnManyRadioGroup.setScaleY(1);
		oneOnManyRadioGroup.setAlpha(1);

		send.setVisibility(View.VISIBLE);
		send.setScaleX(1);
		send.setScaleY(1);
		// Buttons are rebuilt only when the message has a question and is not equal to mMessage,
		// compared before super.update runs. A message without a question leaves the previous
		// buttons in place.
		if (message.getQuestion() != null && (mMessage == null || !message.equals(mMessage))) {
			oneOnManyRadioGroup.removeAllViews();
			for (QuestionProposition proposition : message.getQuestion().getPropositions()) {
				RadioButton radioButton = new RadioButton(mContext);
				// Each button's id is its proposition's index, the first match when entries are
				// equal, so a checked id can index the proposition list. The group keeps at most
				// one button checked.
				int id = message.getQuestion().getPropositions().indexOf(proposition);
				radioButton.setId(id);
				radioButton.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_question_radio_button_padding_left), 0, 0, 0);
				radioButton.setTextColor(mContext.getResources().getColor(R.color.white));
				radioButton.setButtonDrawable(R.drawable.selector_radio_button_white);
				radioButton.setText(proposition.getText());
				oneOnManyRadioGroup.addView(radioButton);
			}
		}
		super.update(message, userPictureUrl);
	}

	@Override
	public void animateUserPictureRemoval(boolean withUserPicture) {
	}

	/**
	 * Just translates the row by moveYAmount; withDate and prevTimeStamp play no part.
	 */
	@Override
	public void animateDateRemoval(boolean withDate, final int moveYAmount, final boolean prevTimeStamp) {
		Utils.animateYTranslation(mView, moveYAmount, null);
	}

	/**
	 * Start values are captured before the Animation is built because each frame rewrites those
	 * same bounds. The group fades and its bottom rises by its height, the date collapses or loses
	 * its top padding, and the background pulls in to the text.
	 */
	@Override
	public void animateToMessageTextMovingY(final boolean withDate, final boolean withUserPicture, final int moveYAmount, final boolean prevTimeStamp, Animation.AnimationListener listener) {
		final int mainPadding = mMainLayout.getPaddingBottom();
		final int viewTop = mView.getTop();
		final int viewBottom = mView.getBottom();
		final int dateTop = mDate.getTop();
		final int dateBottom = mDate.getBottom();
		final int questionContentBottom = oneOnManyRadioGroup.getBottom();
		final int backgroundBottom = mBackground.getBottom();
		final int backgroundRight = mBackground.getRight();
		final int backgroundLeft = mBackground.getLeft();
		final int backgroundBubbleBottom = mBackgroundBubbleTip == null ? 0 : mBackgroundBubbleTip.getBottom();

		final int questionContentHeight = oneOnManyRadioGroup.getHeight();
		final int paddingMoveY = getPaddingTranslation(withDate, prevTimeStamp);
		int viewTopMoveY = moveYAmount;
		// When prevTimeStamp is false the top absorbs the shrink. With a 90 px group, a 24 px
		// padding delta and a kept date with 8 px top padding, the top moves moveYAmount + 90 + 24
		// + 8.
		if (!prevTimeStamp) {
			viewTopMoveY = viewTopMoveY + questionContentHeight + paddingMoveY;
			if (!withDate) {
				viewTopMoveY += mDate.getHeight();
			} else {
				viewTopMoveY += mDate.getPaddingTop();
			}
		}

		int viewBottomMoveY = moveYAmount;
		// When prevTimeStamp is true, paddingMoveY is negative and the bottom rises by the same
		// 122 px in that example, while the top moves only by moveYAmount.
		if (prevTimeStamp) {
			viewBottomMoveY = viewBottomMoveY - questionContentHeight + paddingMoveY;
			if (!withDate) {
				viewBottomMoveY -= mDate.getHeight();
			} else {
				viewBottomMoveY -= mDate.getPaddingTop();
			}
		}

		// The background bottom drops only the group and date part; the padding delta is taken
		// from mMainLayout's padding instead.
		int backgroundBubbleMoveY = -questionContentHeight;
		if (!withDate) {
			backgroundBubbleMoveY -= mDate.getHeight();
		} else {
			backgroundBubbleMoveY -= mDate.getPaddingTop();
		}
		// Right-edge change that makes the background as wide as the text plus its left and right
		// padding. It is negative when the background is wider.
		final int backgroundRightBubbleX = mText.getWidth() + mBackground.getPaddingLeft() + mBackground.getPaddingRight() - mBackground.getWidth();
		final int alphaPropMoveY = -questionContentHeight;
		final int datePropMoveY = -questionContentHeight;
		// Without a kept date, its bottom also rises by its own height, so the date ends with zero
		// height while it fades out in the frame code.
		int alphaDatePropMoveY = -questionContentHeight;
		if (!withDate) {
			alphaDatePropMoveY -= mDate.getHeight();
		}
		final int datePadding = mDate.getPaddingTop();
		final int finalViewTopMoveY = viewTopMoveY;
		final int finalViewBottomMoveY = viewBottomMoveY;
		final int finalBackgroundBubbleMoveY = backgroundBubbleMoveY;
		final int finalAlphaDatePropMoveY = alphaDatePropMoveY;

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Bottom padding goes from mainPadding to mainPadding minus
				// getPaddingDelta(withDate) for either value of prevTimeStamp, since this sign
				// flip undoes the one in getPaddingTranslation.
				mMainLayout.setPadding(mMainLayout.getPaddingLeft(), mMainLayout.getPaddingTop(), mMainLayout.getPaddingRight(), mainPadding - (int) ((prevTimeStamp ? -paddingMoveY : paddingMoveY) * interpolatedTime));
				oneOnManyRadioGroup.setAlpha(1 - interpolatedTime);
				oneOnManyRadioGroup.setBottom(questionContentBottom + (int) (alphaPropMoveY * interpolatedTime));

				mDate.setTop(dateTop + (int) (datePropMoveY * interpolatedTime));
				mDate.setBottom(dateBottom + (int) (finalAlphaDatePropMoveY * interpolatedTime));
				if (!withDate) {
					mDate.setAlpha(1 - interpolatedTime);
				} else {
					// A kept date stays visible, and only its top padding goes to zero.
					mDate.setPadding(mDate.getPaddingLeft(), datePadding - (int) (datePadding * interpolatedTime), mDate.getPaddingRight(), mDate.getPaddingBottom());
				}

				mBackground.setBottom(backgroundBottom + (int) (finalBackgroundBubbleMoveY * interpolatedTime));
				mBackground.setRight(backgroundRight + (int) (backgroundRightBubbleX * interpolatedTime));

				if (mBackgroundBubbleTip != null) {
					mBackgroundBubbleTip.setBottom(backgroundBubbleBottom + (int) (finalBackgroundBubbleMoveY * interpolatedTime));
					mBackgroundBubbleTip.setRight(backgroundRight + (int) (backgroundRightBubbleX * interpolatedTime));
					if (!withUserPicture) {
						// With no user picture, the tip also slides right by its size while the
						// picture fades and halves in scale.
						mBackgroundBubbleTip.setLeft(backgroundLeft + (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_background_bubble_tip_size) * interpolatedTime));
					}
				}
				if (!withUserPicture) {
					mUserPicture.setAlpha(1 - interpolatedTime);
					mUserPicture.setScaleX(1 - interpolatedTime / 2);
					mUserPicture.setScaleY(1 - interpolatedTime / 2);
				}

				mView.setTop(viewTop + (int) (finalViewTopMoveY * interpolatedTime));
				mView.setBottom(viewBottom + (int) (finalViewBottomMoveY * interpolatedTime));
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		animation.setDuration(Utils.MESSAGES_ANIMATION_DURATION);
		mView.startAnimation(animation);
	}

	/**
	 * The sum used here is the same one that moves the top or bottom edge in
	 * animateToMessageTextMovingY.
	 */
	@Override
	public int getAnimationHeightDelta(boolean withDate) {
		int heightDelta = 0;
		heightDelta += oneOnManyRadioGroup.getHeight();
		heightDelta += getPaddingDelta(withDate);
		if (!withDate) {
			heightDelta += mDate.getHeight();
		} else {
			heightDelta += mDate.getPaddingTop();
		}
		return heightDelta;
	}

	@Override
	public int getAnimationPrevHeightDelta(boolean withDate) {
		return 0;
	}


	/**
	 * Negating for prevTimeStamp moves the padding change onto the view's bottom edge.
	 */
	private int getPaddingTranslation(boolean withDate, boolean prevTimeStamp) {
		int padding = getPaddingDelta(withDate);
		return prevTimeStamp ? -padding : padding;
	}

	/**
	 * The main layout's bottom padding shrinks to the big padding dimension when the date stays,
	 * or to zero otherwise.
	 */
	private int getPaddingDelta(boolean withDate) {
		int dateHeight = withDate ? mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_bottom_big_padding) : 0;
		return mMainLayout.getPaddingBottom() - dateHeight;
	}
}
