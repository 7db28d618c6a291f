/* Stand-in for MPAndroidChart, which is not on Maven Central: the slices of a pie chart and their colours. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setSliceSpace(float spaceDp) {
        // Not clamped to 0 to 20 dp and never drawn, unlike MPAndroidChart.
        sliceSpace = spaceDp;
    }

    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }

    /** Slice i gets colour i, cycling when there are fewer colours than slices. */
    public void setColors(List<Integer> newColors) {
        colors.clear();
        if (newColors != null) {
            colors.addAll(newColors);
        }
    }

    public int getColor(int index) {
        // An empty list gives gray here, unlike MPAndroidChart, whose modulo by the empty size
        // throws.
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
