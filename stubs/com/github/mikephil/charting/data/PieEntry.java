/* Stand-in for MPAndroidChart, which is not on Maven Central: one slice value of a pie chart. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value) {
        super(0f, value);
    }
}
