/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A y axis: its range and its labels beside the chart.
 */
public class YAxis {

    /**
     * The axis a data set's values are read against. The chart draws every data set against the
     * left axis.
     */
    public enum AxisDependency {
        LEFT
    }

    private boolean mEnabled = true;
    private boolean mStartAtZero = true;
    private Float mAxisMinValue;
    private Float mAxisMaxValue;
    private int mLabelCount = 6;
    private boolean mDrawTopYLabelEntry = true;
    private ValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Whether the axis starts at 0 whatever the data (unless a minimum is set).
     */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /**
     * Fixes the bottom of the axis.
     */
    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /**
     * Fixes the top of the axis.
     */
    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /**
     * @param count how many labels the axis has, bottom to top, evenly spaced.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /**
     * Whether the top label is drawn.
     */
    public void setDrawTopYLabelEntry(boolean draw) {
        mDrawTopYLabelEntry = draw;
    }

    /**
     * Sets how labels are written; without one, a value is written with at most one decimal.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /**
     * The bottom of the axis for data whose smallest value is dataMin.
     */
    public float getAxisMinimum(float dataMin) {
        if (mAxisMinValue != null) {
            return mAxisMinValue;
        }
        return mStartAtZero ? Math.min(0, dataMin) : dataMin;
    }

    /**
     * The top of the axis for data whose largest value is dataMax; always above the bottom.
     */
    public float getAxisMaximum(float dataMin, float dataMax) {
        float min = getAxisMinimum(dataMin);
        float max = mAxisMaxValue != null ? mAxisMaxValue : dataMax;
        return max > min ? max : min + 1;
    }

    /**
     * The values the labels stand at, bottom to top, within the axis' range.
     *
     * @param wholeSteps whether the labels must be whole numbers apart (for counted values).
     */
    public List<Float> getLabelValues(float dataMin, float dataMax, boolean wholeSteps) {
        List<Float> values = new ArrayList<>();
        float min = getAxisMinimum(dataMin);
        float max = getAxisMaximum(dataMin, dataMax);
        int count = Math.max(2, mLabelCount);
        float step = (max - min) / (count - 1);
        if (wholeSteps) {
            step = Math.max(1, (float) Math.ceil(step));
        }
        for (int i = 0; i < count; i++) {
            float value = min + i * step;
            boolean top = i == count - 1;
            if (value > max + step / 1000 || (top && !mDrawTopYLabelEntry)) {
                break;
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Writes a label value.
     */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value);
        }
        return value == Math.round(value) ? String.valueOf(Math.round(value))
                : String.format("%.1f", value);
    }
}
