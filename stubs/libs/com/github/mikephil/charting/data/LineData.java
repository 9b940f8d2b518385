/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a line chart shows: the x labels, one per x index, and the data sets drawn over them.
 */
public class LineData {

    private final List<String> mXVals;
    private final List<LineDataSet> mDataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        mXVals = Collections.unmodifiableList(new ArrayList<>(xVals));
        mDataSets = Collections.unmodifiableList(new ArrayList<>(dataSets));
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * The largest value of all data sets, 0 when they have none.
     */
    public float getYMax() {
        boolean any = false;
        float max = 0;
        for (LineDataSet set : mDataSets) {
            for (Entry entry : set.getEntries()) {
                if (!any || entry.getVal() > max) {
                    max = entry.getVal();
                    any = true;
                }
            }
        }
        return max;
    }

    /**
     * The smallest value of all data sets, 0 when they have none.
     */
    public float getYMin() {
        boolean any = false;
        float min = 0;
        for (LineDataSet set : mDataSets) {
            for (Entry entry : set.getEntries()) {
                if (!any || entry.getVal() < min) {
                    min = entry.getVal();
                    any = true;
                }
            }
        }
        return min;
    }

    /**
     * True when no data set has an entry.
     */
    public boolean isEmpty() {
        for (LineDataSet set : mDataSets) {
            if (!set.getEntries().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
