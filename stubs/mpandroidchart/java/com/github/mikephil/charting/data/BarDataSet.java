// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> mValues;
    private int[] mColors = {Color.rgb(140, 234, 255)};

    public BarDataSet(List<BarEntry> values, String label) {
        mValues = new ArrayList<>(values);
    }

    /** Bars take these colours in turn, by entry index. An empty array keeps the current colours. */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            mColors = colors.clone();
        }
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }

    // The chart draws no value labels, so these two settings are accepted only.
    public void setDrawValues(boolean enabled) {
    }

    public void setValueFormatter(IValueFormatter formatter) {
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }
}
