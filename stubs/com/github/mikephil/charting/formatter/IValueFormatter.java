/* Stand-in for MPAndroidChart, which is not on Maven Central: turns a value into the label drawn on its slice. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry);
}
