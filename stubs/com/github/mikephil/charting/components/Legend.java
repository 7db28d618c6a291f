/* Stand-in for MPAndroidChart, which is not on Maven Central: the chart legend (the stand-in never draws one). */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
