/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.components;

/**
 * The legend under the chart; LineChart draws none.
 */
public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
