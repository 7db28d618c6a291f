/* Stand-in for MPAndroidChart, which is not on Maven Central: the chart description text, drawn at the bottom right. */
package com.github.mikephil.charting.components;

public class Description {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
