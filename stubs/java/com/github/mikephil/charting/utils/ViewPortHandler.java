// Stand-in for com.github.mikephil.charting.utils.ViewPortHandler (MPAndroidChart 3.1): keeps the chart's size; no zoom or drag.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }
}
