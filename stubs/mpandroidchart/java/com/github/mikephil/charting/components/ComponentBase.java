// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.components;

/** Holds the enabled flag shared by the chart's parts. */
abstract class ComponentBase {
    boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
