/*
 * Shows an incoming question message whose answers can be picked in any number, one check box per
 * proposition, with a send button, and animates the question collapsing into a plain text message.
 * instantiateView inflates the row and stores the holder as the view's tag. update rebuilds the
 * boxes when the message changes, then hands off to MsgHolder.update. The selection getters read
 * the boxes from the last rebuild and map each box id back to mMessage's proposition list, so
 * update must first run with a question. animateToMessageTextMovingY shrinks the row by exactly
 * what getAnimationHeightDelta reports, so their formulas must change together.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.galroren.R;
import com.galroren.core.offline.messages.Messages;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.ui.watcher.messageHolders.bases.MsgHolder;
import com.galroren.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MsgIncQuestionManyOnManyHolder extends MsgHolder {

	/**
	 * Assigned only by update when a message has a question, so it stays null before that. Showing
	 * the same message again keeps the earlier boxes.
	 */
	public List<CheckBox> checkboxes;
	public FloatingActionButton send;
	public LinearLayout checkboxesLayout;

	public MsgIncQuestionManyOnManyHolder(Context cxt, View rowView, int messageLayout) {
		super(cxt, rowView, messageLayout);
	}

	/**
	 * send and checkboxesLayout are looked up here, but checkboxes is left for update to fill.
	 */
	public static View instantiateView(Context cxt, LayoutInflater mInflater, ViewGroup parent, int messageLayout) {
		View v = mInflater.inflate(R.layout.fragment_watcher_message_incoming_many_on_many_question_with_user_picture, parent, false);
		MsgIncQuestionManyOnManyHolder holder = new MsgIncQuestionManyOnManyHolder(cxt, v, messageLayout);
		holder.send = (FloatingActionButton) v.findViewById(R.id.watcher_message_question_send);
		holder.checkboxesLayout = (LinearLayout) v.findViewById(R.id.checkboxes_watcher_message_question_proposition);
		v.setTag(holder);
		return v;
	}

	@Override
	public void update(Messages.Item message, String userPictureUrl) {
		// The collapse animation leaves checkboxesLayout faded out, so its opacity and scale, and
		// the send button's, are restored before binding.
		checkboxesLayout.setScaleX(1);
		checkboxesLayout.setScaleY(1);
		checkboxesLayout.setAlpha(1);

		send.setVisibility(View.VISIBLE);
		send.setScaleX(1);
		send.setScaleY(1);

		// Boxes are rebuilt only for a message that has a question and is not equal to mMessage.
		// The check runs before super.update, so it compares with mMessage as it was before this
		// call. A message without a question keeps whatever boxes were shown before.
		if (message.getQuestion() != null && (mMessage == null || !message.equals(mMessage))) {
			checkboxes = new ArrayList<>();
			checkboxesLayout.removeAllViews();
			for (QuestionProposition proposition : message.getQuestion().getPropositions()) {
				CheckBox checkBox = new CheckBox(mContext);
				// The box id is the proposition's index, which getSelectedPropositions uses to
				// look the proposition up again. For example, three propositions give ids 0, 1 and
				// 2. indexOf returns the first equal entry, so equal propositions share one id.
				int id = message.getQuestion().getPropositions().indexOf(proposition);
				checkBox.setId(id);
				checkBox.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_question_radio_button_padding_left), 0, 0, 0);
				checkBox.setTextColor(mContext.getResources().getColor(R.color.white));
				checkBox.setButtonDrawable(R.drawable.selector_check_box_white);
				checkBox.setText(proposition.getText());
				checkboxes.add(checkBox);
				checkboxesLayout.addView(checkBox);
			}
		}
		super.update(message, userPictureUrl);
	}

	/**
	 * Returns true at the first checked box, and false when none is checked or the list is empty.
	 */
	public final boolean isChecked() {
		for (CheckBox checkBox : checkboxes) {
			if (checkBox.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses each checked box's id as an index into mMessage's propositions, in box order, so
	 * mMessage must hold the question the boxes were built from.
	 */
	public final List<QuestionProposition> getSelectedPropositions() {
		List<QuestionProposition> checkedPropositions = new ArrayList<>();
		for (CheckBox checkBox : checkboxes) {
			if (checkBox.isChecked()) {
				checkedPropositions.add(mMessage.getQuestion().getPropositions().get(checkBox.getId()));
			}
		}
		return checkedPropositions;
	}

	/**
	 * Keeps the selection order. Propositions with ids 10, 20 and 30 with the first and third
	 * boxes checked give [10, 30]. No checked box gives an empty array.
	 */
	public final long[] getSelectedPropositionsIds() {
		List<QuestionProposition> selectedPropositions = getSelectedPropositions();
		long[] ids = new long[selectedPropositions.size()];
		int i = 0;
		for (QuestionProposition selectedProposition : selectedPropositions) {
			ids[i++] = selectedProposition.getId();
		}
		return ids;
	}

	@Override
	public void animateUserPictureRemoval(boolean withUserPicture) {
	}

	/**
	 * Only slides the whole row by moveYAmount; withDate and prevTimeStamp are not used.
	 */
	@Override
	public void animateDateRemoval(boolean withDate, final int moveYAmount, final boolean prevTimeStamp) {
		Utils.animateYTranslation(mView, moveYAmount, null);
	}

	/**
	 * The row loses getAnimationHeightDelta(withDate) pixels: from the top when prevTimeStamp is
	 * false, from the bottom when it is true. Start positions are read here, before the Animation,
	 * because each frame sets these same bounds, and reading them inside would compound the
	 * changes.
	 */
	@Override
	public void animateToMessageTextMovingY(final boolean withDate, final boolean withUserPicture, final int moveYAmount, final boolean prevTimeStamp, Animation.AnimationListener listener) {
		final int mainPadding = mMainLayout.getPaddingBottom();
		final int viewTop = mView.getTop();
		final int viewBottom = mView.getBottom();
		final int dateTop = mDate.getTop();
		final int dateBottom = mDate.getBottom();
		final int questionContentBottom = checkboxesLayout.getBottom();
		final int backgroundBottom = mBackground.getBottom();
		final int backgroundRight = mBackground.getRight();
		final int backgroundLeft = mBackground.getLeft();
		final int backgroundBubbleBottom = mBackgroundBubbleTip == null ? 0 : mBackgroundBubbleTip.getBottom();

		final int questionContentHeight = checkboxesLayout.getHeight();
		final int paddingMoveY = getPaddingTranslation(withDate, prevTimeStamp);
		// Example with prevTimeStamp false, withDate false, moveYAmount 0, a 120 px question, a 24
		// px padding delta and a 30 px date: the top moves down 120 + 24 + 30 = 174 px while the
		// bottom stays put.
		int viewTopMoveY = moveYAmount;
		if (!prevTimeStamp) {
			viewTopMoveY = viewTopMoveY + questionContentHeight + paddingMoveY;
			if (!withDate) {
				viewTopMoveY += mDate.getHeight();
			} else {
				viewTopMoveY += mDate.getPaddingTop();
			}
		}

		// With prevTimeStamp true, paddingMoveY is already negative, so the same example moves the
		// bottom up 174 px instead.
		int viewBottomMoveY = moveYAmount;
		if (prevTimeStamp) {
			viewBottomMoveY = viewBottomMoveY - questionContentHeight + paddingMoveY;
			if (!withDate) {
				viewBottomMoveY -= mDate.getHeight();
			} else {
				viewBottomMoveY -= mDate.getPaddingTop();
			}
		}

		// The background and bubble tip lose the question and date part but not the padding delta,
		// which comes off mMainLayout instead.
		int backgroundBubbleMoveY = -questionContentHeight;
		if (!withDate) {
			backgroundBubbleMoveY -= mDate.getHeight();
		} else {
			backgroundBubbleMoveY -= mDate.getPaddingTop();
		}
		// Right-edge change that fits the background to the text plus its horizontal padding. A
		// 200 px text, 20 px padding on each side and a 300 px background give -60.
		final int backgroundRightBubbleX = mText.getWidth() + mBackground.getPaddingLeft() + mBackground.getPaddingRight() - mBackground.getWidth();
		final int alphaPropMoveY = -questionContentHeight;
		final int datePropMoveY = -questionContentHeight;
		// Without a kept date, its bottom also rises by its own height while its top moves only by
		// the question height, so the date ends with zero height.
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
				// For either value of prevTimeStamp, bottom padding goes from mainPadding to
				// mainPadding minus getPaddingDelta(withDate). For example, it goes from 40 to 16
				// when the big padding is 16.
				mMainLayout.setPadding(mMainLayout.getPaddingLeft(), mMainLayout.getPaddingTop(), mMainLayout.getPaddingRight(), mainPadding - (int) ((prevTimeStamp ? -paddingMoveY : paddingMoveY) * interpolatedTime));
				checkboxesLayout.setAlpha(1 - interpolatedTime);
				checkboxesLayout.setBottom(questionContentBottom + (int) (alphaPropMoveY * interpolatedTime));

				mDate.setTop(dateTop + (int) (datePropMoveY * interpolatedTime));
				mDate.setBottom(dateBottom + (int) (finalAlphaDatePropMoveY * interpolatedTime));
				if (!withDate) {
					mDate.setAlpha(1 - interpolatedTime);
				} else {
					mDate.setPadding(mDate.getPaddingLeft(), datePadding - (int) (datePadding * interpolatedTime), mDate.getPaddingRight(), mDate.getPaddingBottom());
				}

				mBackground.setBottom(backgroundBottom + (int) (finalBackgroundBubbleMoveY * interpolatedTime));
				mBackground.setRight(backgroundRight + (int) (backgroundRightBubbleX * interpolatedTime));

				if (mBackgroundBubbleTip != null) {
					mBackgroundBubbleTip.setBottom(backgroundBubbleBottom + (int) (finalBackgroundBubbleMoveY * interpolatedTime));
					mBackgroundBubbleTip.setRight(backgroundRight + (int) (backgroundRightBubbleX * interpolatedTime));
					if (!withUserPicture) {
						// With no user picture, the tip's left edge also slides right by the tip
						// size.
						mBackgroundBubbleTip.setLeft(backgroundLeft + (int) (mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_background_bubble_tip_size) * interpolatedTime));
					}
				}
				if (!withUserPicture) {
					// The picture fades out and shrinks to half size.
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
	 * Sum of question height, padding delta, and either the date height or, when the date stays,
	 * only its top padding.
	 */
	@Override
	public int getAnimationHeightDelta(boolean withDate) {
		int heightDelta = 0;
		heightDelta += checkboxesLayout.getHeight();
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
	 * Negated when prevTimeStamp is true so the view's bottom, not its top, absorbs the padding
	 * change.
	 */
	private int getPaddingTranslation(boolean withDate, boolean prevTimeStamp) {
		int padding = getPaddingDelta(withDate);
		return prevTimeStamp ? -padding : padding;
	}

	/**
	 * The padding shrinks to the big padding dimension when the date stays, or to zero otherwise.
	 * A 40 px padding with a 16 px big padding gives 24.
	 */
	private int getPaddingDelta(boolean withDate) {
		int dateHeight = withDate ? mContext.getResources().getDimensionPixelOffset(R.dimen.fragment_watcher_message_bottom_big_padding) : 0;
		return mMainLayout.getPaddingBottom() - dateHeight;
	}
}
