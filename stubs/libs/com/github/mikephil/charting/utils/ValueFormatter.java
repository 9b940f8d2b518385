/*
 * Stand-in for part of MPAndroidChart's line chart (com.github.mikephil.charting), a library no
 * registry serves. Only the members the app calls; LineChart draws and handles touches.
 */
package com.github.mikephil.charting.utils;

/**
 * Writes a value as a label.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
