// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class BarData {
    private final BarDataSet mDataSet;
    /** Width of a bar in x units, each entry taking one unit. */
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        mDataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return mDataSet;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mDataSet.setValueFormatter(formatter);
    }

    // The chart draws no value labels, so the three value settings below are accepted only.
    public void setValueTextSize(float size) {
    }

    public void setValueTypeface(Typeface typeface) {
    }

    public void setValueTextColor(int color) {
    }

    /** Accepted only: there is no touch handling. */
    public void setHighlightEnabled(boolean enabled) {
    }
}
