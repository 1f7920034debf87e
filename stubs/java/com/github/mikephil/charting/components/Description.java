// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.1): the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
