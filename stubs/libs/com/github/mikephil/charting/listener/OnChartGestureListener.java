/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Told of the gestures made on the chart.
 */
public interface OnChartGestureListener {

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /**
     * @param scaleX how much the x range was zoomed by this step (above 1 zooms in).
     * @param scaleY how much the y range was zoomed (always 1: the y range is always shown whole).
     */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /**
     * @param dX how far the content was dragged sideways by this step, in pixels.
     * @param dY how far vertically (the content only moves sideways).
     */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
