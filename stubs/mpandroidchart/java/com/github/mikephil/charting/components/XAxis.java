// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private boolean mMultiLineLabel;
    private int mTextColor = Color.BLACK;
    private Typeface mTypeface;
    private float mGranularity = 1f;
    private IndexAxisValueFormatter mValueFormatter;

    /** Accepted only: the labels are always drawn below the bars. */
    public void setPosition(XAxisPosition position) {
    }

    /** Accepted only: no grid lines are drawn. */
    public void setDrawGridLines(boolean enabled) {
    }

    /** When set, a label is drawn as one line per "\n"-separated part. */
    public void setMultiLineLabel(boolean multiLine) {
        mMultiLineLabel = multiLine;
    }

    public boolean isMultiLineLabel() {
        return mMultiLineLabel;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    /** Distance in x between labels; values of 0 or less are ignored. */
    public void setGranularity(float granularity) {
        if (granularity > 0) {
            mGranularity = granularity;
        }
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
