package com.galroren.ui.utils.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.galroren.R;
import com.galroren.core.utils.Check;

/**
 * A seek bar over a fixed number of items, drawn as a line with one indicator dot per item.
 * <p/>
 * The thumb follows the finger freely and, on release, snaps to the nearest item; the
 * {@link OnItemSelectionListener} is then told which item is selected. Selecting an item from code
 * ({@link #setProgressToIndex(int)}) does not call the listener.
 */
public class SnappingSeekBar extends View {

    /**
     * The default number of items.
     */
    private static final int DEFAULT_ITEMS_AMOUNT = 2;
    /**
     * The default indicator diameter, in dp.
     */
    private static final int DEFAULT_INDICATOR_SIZE_DP = 10;
    /**
     * The smallest height of the bar, in dp, so it stays easy to touch.
     */
    private static final int MIN_HEIGHT_DP = 48;
    /**
     * The thickness of the line, in dp.
     */
    private static final int LINE_THICKNESS_DP = 3;

    /**
     * The number of items, at least one.
     */
    private int mItemsAmount = DEFAULT_ITEMS_AMOUNT;
    /**
     * The indicator diameter, in pixels.
     */
    private float mIndicatorSize;
    /**
     * The index of the selected item, between 0 and mItemsAmount - 1.
     */
    private int mSelectedIndex = 0;
    /**
     * The thumb position as a fraction of the line, 0 at the first item and 1 at the last.
     */
    private float mThumbFraction = 0f;
    /**
     * Told when the user selects an item.
     */
    private OnItemSelectionListener mOnItemSelectionListener;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public SnappingSeekBar(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public SnappingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor.
     *
     * @param context  the application context.
     * @param attrs    the attributes set.
     * @param defStyle the default style.
     */
    public SnappingSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        mIndicatorSize = dpToPx(DEFAULT_INDICATOR_SIZE_DP);
        int accent = ContextCompat.getColor(getContext(), R.color.accent);

        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(dpToPx(LINE_THICKNESS_DP));
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(accent);
        mProgressPaint.setStrokeWidth(dpToPx(LINE_THICKNESS_DP));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mIndicatorPaint.setColor(Color.GRAY);
        mThumbPaint.setColor(accent);

        setClickable(true);
        setFocusable(true);
    }

    /**
     * Sets the number of items of the bar. The selection is kept when it is still one of the
     * items, else it moves to the last item.
     *
     * @param itemsAmount the number of items, at least one.
     */
    public void setItemsAmount(int itemsAmount) {
        Check.Argument.isPositive(itemsAmount, "itemsAmount");

        mItemsAmount = itemsAmount;
        moveThumbToIndex(Math.min(mSelectedIndex, itemsAmount - 1));
    }

    /**
     * Sets the diameter of the item indicators; the thumb is twice as wide.
     *
     * @param indicatorSize the diameter, in dp.
     */
    public void setIndicatorSize(int indicatorSize) {
        Check.Argument.isPositive(indicatorSize, "indicatorSize");

        mIndicatorSize = dpToPx(indicatorSize);
        requestLayout();
        invalidate();
    }

    /**
     * Selects an item and moves the thumb onto it, without telling the listener.
     *
     * @param index the index of the item, from 0 to the items amount - 1.
     */
    public void setProgressToIndex(int index) {
        Check.Argument.isNotNegative(index, "index");
        Check.Argument.isLessThan(index, "index", mItemsAmount);

        moveThumbToIndex(index);
    }

    /**
     * @return the index of the selected item, from 0 to the items amount - 1.
     */
    public int getSelectedItemIndex() {
        return mSelectedIndex;
    }

    /**
     * Sets the listener told when the user selects an item (null for none).
     *
     * @param listener the listener.
     */
    public void setOnItemSelectionListener(OnItemSelectionListener listener) {
        mOnItemSelectionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.max(dpToPx(MIN_HEIGHT_DP), getThumbRadius() * 2)
                + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) (getThumbRadius() * 2 * Math.max(mItemsAmount, 2))
                + getPaddingLeft() + getPaddingRight();

        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float start = getLineStart();
        float end = getLineEnd();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = start + (end - start) * mThumbFraction;

        canvas.drawLine(start, centerY, end, centerY, mLinePaint);
        canvas.drawLine(start, centerY, thumbX, centerY, mProgressPaint);

        for (int i = 0; i < mItemsAmount; i++) {
            float x = start + (end - start) * indexToFraction(i);
            // Indicators the thumb has passed take the progress colour.
            canvas.drawCircle(x, centerY, mIndicatorSize / 2f, x <= thumbX ? mProgressPaint : mIndicatorPaint);
        }

        canvas.drawCircle(thumbX, centerY, getThumbRadius(), mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent (the message list) from taking the drag over.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                trackTouch(event.getX());
                return true;

            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;

            case MotionEvent.ACTION_UP:
                trackTouch(event.getX());
                setPressed(false);
                snapToNearest(true);
                return true;

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                snapToNearest(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the thumb under the finger.
     */
    private void trackTouch(float x) {
        float length = getLineEnd() - getLineStart();
        mThumbFraction = length <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - getLineStart()) / length));
        invalidate();
    }

    /**
     * Selects the item nearest to the thumb and puts the thumb on it.
     *
     * @param fromUser true to tell the listener (a release), false to put the thumb back on the
     *                 selected item (a cancelled touch).
     */
    private void snapToNearest(boolean fromUser) {
        int index = fromUser
                ? (mItemsAmount <= 1 ? 0 : Math.round(mThumbFraction * (mItemsAmount - 1)))
                : mSelectedIndex;
        moveThumbToIndex(index);

        if (fromUser && mOnItemSelectionListener != null) {
            mOnItemSelectionListener.onItemSelected(index, getItemValue(index));
        }
    }

    /**
     * Selects the item and puts the thumb right on it.
     */
    private void moveThumbToIndex(int index) {
        mSelectedIndex = index;
        mThumbFraction = indexToFraction(index);
        invalidate();
    }

    /**
     * @return the position of the item on the line, 0 for the first item and 1 for the last.
     */
    private float indexToFraction(int index) {
        return mItemsAmount <= 1 ? 0f : (float) index / (mItemsAmount - 1);
    }

    /**
     * @return the value of an item: its number on the scale, counted from 1.
     */
    private String getItemValue(int index) {
        return Integer.toString(index + 1);
    }

    private float getThumbRadius() {
        return mIndicatorSize;
    }

    private float getLineStart() {
        return getPaddingLeft() + getThumbRadius();
    }

    private float getLineEnd() {
        return getWidth() - getPaddingRight() - getThumbRadius();
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Told when the user selects an item of a {@link SnappingSeekBar}.
     */
    public interface OnItemSelectionListener {
        /**
         * @param index the index of the selected item, from 0.
         * @param value the value of the selected item: its number on the scale, from 1.
         */
        void onItemSelected(int index, String value);
    }
}
