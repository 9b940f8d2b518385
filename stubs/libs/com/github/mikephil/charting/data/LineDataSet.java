/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line of entries with how it is drawn: line colour and width (in dp), optional dashes, circles
 * on the points (radius in dp, with a hole) and an optional fill below the line.
 */
public class LineDataSet {

    private final List<Entry> mEntries;
    private int mColor = Color.rgb(140, 234, 255);
    private float mLineWidth = 1f;
    /**
     * Dash and gap lengths and phase, in dp; null for a solid line.
     */
    private float[] mDash;
    private boolean mDrawCircles = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private int mCircleColorHole = Color.WHITE;
    private float mCircleSize = 4f;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;

    /**
     * @param entries the points, in x order (the list is copied).
     * @param label   the set's name for a legend, which LineChart does not draw.
     */
    public LineDataSet(List<Entry> entries, String label) {
        mEntries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * @param width the line's width in dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /**
     * Draws the line dashed.
     *
     * @param lineLength  length of a dash, in dp.
     * @param spaceLength length of a gap, in dp.
     * @param phase       how far into the pattern the line starts, in dp.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[]{lineLength, spaceLength, phase};
    }

    /**
     * Dash and gap lengths and phase in dp, or null for a solid line.
     */
    public float[] getDash() {
        return mDash;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean drawCircles) {
        mDrawCircles = drawCircles;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColorHole() {
        return mCircleColorHole;
    }

    /**
     * @param color colour of the hole in the middle of each circle.
     */
    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    /**
     * @param size the circles' radius in dp.
     */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /**
     * Whether the area between the line and the bottom of the chart is filled.
     */
    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    /**
     * @param alpha opacity of the fill, 0 (clear) to 255 (opaque).
     */
    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    /**
     * Whether each point's value is written above it; LineChart writes none.
     */
    public void setDrawValues(boolean drawValues) {
    }
}
