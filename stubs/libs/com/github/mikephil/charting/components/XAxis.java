/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.components;

/**
 * The x axis: the x labels under the chart.
 */
public class XAxis {

    /**
     * Where the x labels go. Below the chart is the one place this chart draws them.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mTextSize = 10f;
    private int mSpaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * @param size the labels' text size, in dp.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /**
     * @param characters the least room left between two labels, in characters. Labels that
     *                   would come closer are skipped.
     */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
