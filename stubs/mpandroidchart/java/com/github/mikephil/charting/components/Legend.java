// Minimal stand-in for the MPAndroidChart API used by this app (not the real library).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
