/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.utils;

/**
 * A selected point: its x index and the index of its data set.
 */
public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
