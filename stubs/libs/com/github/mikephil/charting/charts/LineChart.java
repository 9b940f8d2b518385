/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), a chart library
 * no registry serves. A View that draws what it is given (the y labels, the x labels, and each
 * data set's line, fill and circles in their colours) and answers touches: a tap selects the
 * nearest point of the tapped x and tells the OnChartValueSelectedListener; drags scroll
 * sideways; the gestures are told to the OnChartGestureListener. It neither zooms nor draws a
 * legend or the points' values, which the app turns off. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * Line chart. Each x label has a slot of equal width, its points drawn at the slot's middle; the
 * chart shows at most setVisibleXRangeMaximum slots at once and scrolls sideways through the
 * rest. The y range (from the left axis) is always shown whole, and every data set is drawn
 * against the left axis.
 */
public class LineChart extends View {

    /**
     * What the chart counts. Cigarettes and puffs are counted, so their y labels are whole
     * numbers; milligrams are measured, so they may have decimals.
     */
    public enum GraphTypes {
        CIGS,
        PUFFS,
        MG
    }

    /**
     * Told when a tap selects a point, or none.
     */
    protected OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;

    private LineData mData;
    private GraphTypes mGraphType;
    private Highlight mHighlight;
    private String mDescription = "";
    private String mNoDataTextDescription = "";

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawGridBackground = true;

    /**
     * At most this many x slots are shown at once.
     */
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /**
     * The left edge of the shown range, in slots from the first one.
     */
    private float mLowestVisibleX = 0f;

    /* Geometry, recomputed by computeGeometry() before drawing or reading a touch. */
    private final RectF mContent = new RectF();
    private float mSlots = 1f;
    private float mSlotWidth = 1f;
    private float mYMin = 0f;
    private float mYMax = 1f;
    private List<Float> mYLabels;

    private final float mDensity;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private final GestureDetector mGestureDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.DKGRAY);
        mGridPaint.setColor(Color.rgb(220, 220, 220));
        mGridPaint.setStrokeWidth(mDensity);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mHighlightPaint.setStrokeWidth(mDensity);

        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    /* ---------------------------------------------------------------- settings */

    /**
     * @param description text written in the bottom right corner; "" for none.
     */
    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    /**
     * @param text text written in the middle while the chart has no data; "" for none.
     */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text == null ? "" : text;
        invalidate();
    }

    /**
     * Whether the chart answers touches at all.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Whether dragging scrolls the chart sideways.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Whether pinching and double taps may zoom the x range; this chart never zooms.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * How a pinch zooms; this chart never zooms.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Whether a double tap zooms in; this chart never zooms.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Whether the selected point is marked with cross lines. Taps select points either way.
     */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
        invalidate();
    }

    /**
     * Whether a drag selects the points under the finger while dragging does not scroll.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * Whether the plot area gets a light grey background.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /**
     * Draws through a hardware layer when enabled, in software otherwise.
     */
    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Sets what the chart counts, which decides how its values and y labels are written.
     */
    public void setGraphType(GraphTypes graphType) {
        mGraphType = graphType;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * The right axis; when enabled it repeats the left axis' labels on the right.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /* ---------------------------------------------------------------- data and view range */

    /**
     * Shows the given data; a selection made on the previous data is dropped.
     */
    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /**
     * The largest value of the data, 0 without data.
     */
    public float getYMax() {
        return mData == null ? 0f : mData.getYMax();
    }

    /**
     * @param max at most this many x labels (slots) are shown at once; the rest is reached by
     *            dragging.
     */
    public void setVisibleXRangeMaximum(float max) {
        mVisibleXRangeMaximum = Math.max(1f, max);
        invalidate();
    }

    /**
     * Scrolls so that the given x index is in the middle, as far as the data reaches. The y range
     * is always shown whole, so yValue and axis only name the point.
     */
    public void centerViewTo(int xIndex, float yValue, YAxis.AxisDependency axis) {
        if (!hasData()) {
            return;
        }
        computeGeometry();
        mLowestVisibleX = xIndex + 0.5f - mSlots / 2;
        clampLowestVisibleX();
        invalidate();
    }

    /**
     * Where the given entry is drawn, in pixels from the chart's top left corner: {x, y}.
     */
    public float[] getMarkerPosition(Entry entry, int dataSetIndex) {
        computeGeometry();
        return new float[]{xPixel(entry.getXIndex()), yPixel(entry.getVal())};
    }

    private boolean hasData() {
        return mData != null && !mData.isEmpty();
    }

    private int getXCount() {
        int count = mData.getXVals().size();
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        return Math.max(1, count);
    }

    private boolean isCounted() {
        return mGraphType == GraphTypes.CIGS || mGraphType == GraphTypes.PUFFS;
    }

    /* ---------------------------------------------------------------- geometry */

    private void computeGeometry() {
        float pad = 8 * mDensity;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;

        if (hasData()) {
            float dataMin = mData.getYMin();
            float dataMax = mData.getYMax();
            mYMin = mAxisLeft.getAxisMinimum(dataMin);
            mYMax = mAxisLeft.getAxisMaximum(dataMin, dataMax);
            mYLabels = mAxisLeft.getLabelValues(dataMin, dataMax, isCounted());

            setTextSizeDp(10f);
            float labelsWidth = 0;
            for (Float value : mYLabels) {
                labelsWidth = Math.max(labelsWidth, mTextPaint.measureText(mAxisLeft.getFormattedLabel(value)));
            }
            if (mAxisLeft.isEnabled()) {
                left += labelsWidth + 4 * mDensity;
            }
            if (mAxisRight.isEnabled()) {
                right -= labelsWidth + 4 * mDensity;
            }
            if (!mDescription.isEmpty()) {
                bottom -= mTextPaint.getFontSpacing();
            }
            setTextSizeDp(mXAxis.getTextSize());
            bottom -= mTextPaint.getFontSpacing() + 4 * mDensity;
        }
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));

        if (hasData()) {
            int count = getXCount();
            mSlots = Math.max(1f, Math.min(count, mVisibleXRangeMaximum));
            mSlotWidth = mContent.width() / mSlots;
            clampLowestVisibleX();
        }
    }

    private void clampLowestVisibleX() {
        float highest = Math.max(0f, getXCount() - mSlots);
        mLowestVisibleX = Math.max(0f, Math.min(mLowestVisibleX, highest));
    }

    private float xPixel(float xIndex) {
        return mContent.left + (xIndex + 0.5f - mLowestVisibleX) * mSlotWidth;
    }

    private float yPixel(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private void setTextSizeDp(float size) {
        mTextPaint.setTextSize(size * mDensity);
    }

    /* ---------------------------------------------------------------- drawing */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeGeometry();

        if (!hasData()) {
            if (!mNoDataTextDescription.isEmpty()) {
                setTextSizeDp(12f);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }

        if (mDrawGridBackground) {
            canvas.drawRect(mContent, mGridBackgroundPaint);
        }
        drawYAxes(canvas);
        drawXLabels(canvas);
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mGridPaint);

        // Points sit in the middle of their slots, so clipping the sides only hides the points
        // scrolled out; circles at the top or bottom stay whole.
        canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, getHeight());
        List<LineDataSet> sets = mData.getDataSets();
        for (LineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        if (mHighlightEnabled && mHighlight != null) {
            drawHighlight(canvas);
        }
        canvas.restore();

        if (!mDescription.isEmpty()) {
            setTextSizeDp(10f);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 8 * mDensity,
                    getHeight() - getPaddingBottom() - 8 * mDensity, mTextPaint);
        }
    }

    private void drawYAxes(Canvas canvas) {
        setTextSizeDp(10f);
        float textOffset = mTextPaint.getTextSize() / 3;
        for (Float value : mYLabels) {
            float y = yPixel(value);
            canvas.drawLine(mContent.left, y, mContent.right, y, mGridPaint);
            String label = mAxisLeft.getFormattedLabel(value);
            if (mAxisLeft.isEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContent.left - 4 * mDensity, y + textOffset, mTextPaint);
            }
            if (mAxisRight.isEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, mContent.right + 4 * mDensity, y + textOffset, mTextPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM) {
            return;
        }
        List<String> labels = mData.getXVals();
        setTextSizeDp(mXAxis.getTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Skips labels so that each keeps its width plus the asked space from the next.
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        float needed = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
        int every = Math.max(1, (int) Math.ceil(needed / mSlotWidth));
        float baseline = mContent.bottom + 4 * mDensity - mTextPaint.ascent();
        for (int i = 0; i < labels.size(); i += every) {
            float x = xPixel(i);
            if (x >= mContent.left && x <= mContent.right) {
                canvas.drawText(labels.get(i), x, baseline, mTextPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }

        if (set.isDrawFilledEnabled()) {
            mPath.reset();
            mPath.moveTo(xPixel(entries.get(0).getXIndex()), mContent.bottom);
            for (Entry entry : entries) {
                mPath.lineTo(xPixel(entry.getXIndex()), yPixel(entry.getVal()));
            }
            mPath.lineTo(xPixel(entries.get(entries.size() - 1).getXIndex()), mContent.bottom);
            mPath.close();
            mFillPaint.setColor(set.getFillColor());
            mFillPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(mPath, mFillPaint);
        }

        if (entries.size() > 1) {
            mPath.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                if (i == 0) {
                    mPath.moveTo(xPixel(entry.getXIndex()), yPixel(entry.getVal()));
                } else {
                    mPath.lineTo(xPixel(entry.getXIndex()), yPixel(entry.getVal()));
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
            float[] dash = set.getDash();
            mLinePaint.setPathEffect(dash == null ? null : new DashPathEffect(
                    new float[]{dash[0] * mDensity, dash[1] * mDensity}, dash[2] * mDensity));
            canvas.drawPath(mPath, mLinePaint);
        }

        float radius = set.getCircleSize() * mDensity;
        if (set.isDrawCirclesEnabled()) {
            for (Entry entry : entries) {
                float x = xPixel(entry.getXIndex());
                float y = yPixel(entry.getVal());
                mCirclePaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mCirclePaint);
                mCirclePaint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, radius / 2, mCirclePaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        List<LineDataSet> sets = mData.getDataSets();
        if (mHighlight.getDataSetIndex() >= sets.size()) {
            return;
        }
        for (Entry entry : sets.get(mHighlight.getDataSetIndex()).getEntries()) {
            if (entry.getXIndex() == mHighlight.getXIndex()) {
                float x = xPixel(entry.getXIndex());
                float y = yPixel(entry.getVal());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mHighlightPaint);
                canvas.drawLine(mContent.left, y, mContent.right, y, mHighlightPaint);
                return;
            }
        }
    }

    /* ---------------------------------------------------------------- touch */

    /**
     * Without data, or while touch is disabled, touches are left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mDragEnabled && getParent() != null) {
            // Keeps a scrolling parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    /**
     * Selects the point of the touched x slot nearest the touch, and tells the listener; a touch
     * off every point selects nothing.
     */
    private void selectAt(float x, float y) {
        computeGeometry();
        Entry selected = null;
        int selectedSet = -1;
        if (x >= mContent.left && x <= mContent.right) {
            int xIndex = (int) Math.floor(mLowestVisibleX + (x - mContent.left) / mSlotWidth);
            float nearest = Float.MAX_VALUE;
            List<LineDataSet> sets = mData.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry entry : sets.get(i).getEntries()) {
                    float distance = Math.abs(yPixel(entry.getVal()) - y);
                    if (entry.getXIndex() == xIndex && distance < nearest) {
                        nearest = distance;
                        selected = entry;
                        selectedSet = i;
                    }
                }
            }
        }
        if (selected != null) {
            mHighlight = new Highlight(selected.getXIndex(), selectedSet);
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(selected, selectedSet, mHighlight);
            }
        } else {
            mHighlight = null;
            invalidate();
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            selectAt(e.getX(), e.getY());
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mDragEnabled) {
                computeGeometry();
                mLowestVisibleX += distanceX / mSlotWidth;
                clampLowestVisibleX();
                invalidate();
                if (mGestureListener != null) {
                    mGestureListener.onChartTranslate(e2, -distanceX, 0f);
                }
            } else if (mHighlightPerDragEnabled) {
                selectAt(e2.getX(), e2.getY());
            }
            return true;
        }
    }
}
