/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Told when a tap selects a point of the chart, or selects none.
 */
public interface OnChartValueSelectedListener {

    /**
     * @param e            the selected entry.
     * @param dataSetIndex the index of its data set.
     * @param h            the selection.
     */
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    /**
     * A tap selected no point.
     */
    void onNothingSelected();
}
