// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.components;

/** The enabled flag shared by the chart's parts, accepted only: the chart draws no legend or description. */
abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }
}
