// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.utils;

/** Named by IValueFormatter; this stand-in keeps no view port state. */
public class ViewPortHandler {
}
