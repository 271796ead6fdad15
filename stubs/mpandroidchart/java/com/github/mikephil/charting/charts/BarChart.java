// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each entry of its data as a plain bar from 0 to its value, scaled by the left axis range
 * (0 to the largest value when unset), with the x-axis formatter's labels below. Each entry takes
 * one x unit. No animation, touch handling, axes, legend or value labels.
 */
public class BarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mBarPaint = new Paint();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private float mExtraBottomOffset;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Accepted only: there is no touch handling. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Accepted only: each entry always takes one x unit. */
    public void setFitBars(boolean enabled) {
    }

    /** Extra space in dp below the x labels. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Accepted only: the chart is drawn at once. */
    public void animateY(int durationMillis) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null data this chart draws nothing, while the library's chart draws its no-data
        // text, "No chart data available." by default.
        if (mData == null || mData.getDataSet().getEntryCount() == 0) {
            return;
        }
        BarDataSet set = mData.getDataSet();
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yTop = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yTop = Math.max(yTop, e.getY());
        }
        xMin -= 0.5f;
        xMax += 0.5f;
        float yMin = Float.isNaN(mAxisLeft.getAxisMinimum()) ? 0f : mAxisLeft.getAxisMinimum();
        // An unset axis here runs exactly from 0 to the largest value, while the library pads the
        // computed range by the axis space percentages, 10% at the top by default.
        float yMax = Float.isNaN(mAxisLeft.getAxisMaximum()) ? yTop : mAxisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        float density = getResources().getDisplayMetrics().density;
        // Labels here are always 10 dp, while the library uses the axis text size, which only
        // defaults to 10 dp.
        mLabelPaint.setTextSize(10f * density);
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTypeface(mXAxis.getTypeface());
        List<Float> labelXs = new ArrayList<>();
        List<String[]> labels = new ArrayList<>();
        int lines = 0;
        IndexAxisValueFormatter formatter = mXAxis.getValueFormatter();
        if (formatter != null) {
            float step = mXAxis.getGranularity();
            float first = (float) Math.ceil(xMin / step) * step;
            for (int k = 0; first + k * step <= xMax; k++) {
                String label = formatter.getFormattedValue(first + k * step);
                String[] parts = mXAxis.isMultiLineLabel() ? label.split("\n") : new String[]{label.replace('\n', ' ')};
                labelXs.add(first + k * step);
                labels.add(parts);
                lines = Math.max(lines, parts.length);
            }
        }

        float spacing = mLabelPaint.getFontSpacing();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom() - mExtraBottomOffset * density - lines * spacing;
        if (right <= left || bottom <= top) {
            return;
        }
        float unit = (right - left) / (xMax - xMin);
        float half = Math.max(0.5f, mData.getBarWidth() * unit / 2f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float cx = left + (e.getX() - xMin) * unit;
            float zero = toPixelY(0f, yMin, yMax, top, bottom);
            float value = toPixelY(e.getY(), yMin, yMax, top, bottom);
            mBarPaint.setColor(set.getColor(i));
            canvas.drawRect(cx - half, Math.min(zero, value), cx + half, Math.max(zero, value), mBarPaint);
        }
        float ascent = mLabelPaint.getFontMetrics().ascent;
        for (int i = 0; i < labels.size(); i++) {
            float cx = left + (labelXs.get(i) - xMin) * unit;
            String[] parts = labels.get(i);
            for (int j = 0; j < parts.length; j++) {
                canvas.drawText(parts[j], cx, bottom + j * spacing - ascent, mLabelPaint);
            }
        }
    }

    /** Maps a value, clamped to the axis range, to a y pixel between top and bottom. */
    private static float toPixelY(float y, float yMin, float yMax, float top, float bottom) {
        float clamped = Math.max(yMin, Math.min(yMax, y));
        return bottom - (clamped - yMin) / (yMax - yMin) * (bottom - top);
    }
}
