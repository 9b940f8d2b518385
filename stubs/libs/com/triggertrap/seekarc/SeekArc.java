/*
 * Stand-in for SeekArc (com.triggertrap.seekarc), a circular seek bar no registry serves.
 * It draws a full ring and, over it, the progress as an arc from the start angle; touches are
 * not handled, as the app disables the arc. Only the members the app calls.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows progress out of max. Angles are in degrees, 0 at the top.
 */
public class SeekArc extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mMax = 100;
    private int mProgress = 0;
    private int mStartAngle = 0;
    private boolean mClockwise = true;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setColor(Color.LTGRAY);
        mArcPaint.setStrokeWidth(2 * density);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(Color.DKGRAY);
        mProgressPaint.setStrokeWidth(4 * density);
    }

    /**
     * @param width width of the ring, in pixels.
     */
    public void setArcWidth(int width) {
        mArcPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * @param width width of the progress arc, in pixels.
     */
    public void setProgressWidth(int width) {
        mProgressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setArcColor(int color) {
        mArcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    /**
     * Whether the progress grows clockwise from the start angle.
     */
    public void setClockwise(boolean clockwise) {
        mClockwise = clockwise;
        invalidate();
    }

    /**
     * @param angle where the progress starts, in degrees clockwise from the top.
     */
    public void setStartAngle(int angle) {
        mStartAngle = angle;
        invalidate();
    }

    /**
     * Whether touches inside the ring move the progress too; this arc handles no touches.
     */
    public void setTouchInSide(boolean touchInside) {
    }

    /**
     * Whether the ends of the arcs are rounded.
     */
    public void setRoundedEdges(boolean roundedEdges) {
        Paint.Cap cap = roundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        mArcPaint.setStrokeCap(cap);
        mProgressPaint.setStrokeCap(cap);
        invalidate();
    }

    /**
     * @param max the progress of a full ring; 0 or less shows no progress. The progress is kept
     *            within it.
     */
    public void setMax(int max) {
        mMax = max;
        setProgress(mProgress);
    }

    /**
     * @param progress the progress, kept between 0 and max.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateArcRect();
        // Canvas angles start at three o'clock; ours at the top.
        float start = mStartAngle - 90;
        canvas.drawArc(mArcRect, start, 360, false, mArcPaint);
        if (mMax > 0 && mProgress > 0) {
            float sweep = 360f * mProgress / mMax;
            canvas.drawArc(mArcRect, start, mClockwise ? sweep : -sweep, false, mProgressPaint);
        }
    }

    private void updateArcRect() {
        float stroke = Math.max(mArcPaint.getStrokeWidth(), mProgressPaint.getStrokeWidth());
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.max(0, (Math.min(width, height) - stroke) / 2);
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        mArcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }
}
