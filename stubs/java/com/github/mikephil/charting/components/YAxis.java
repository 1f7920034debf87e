// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 3.1).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private AxisDependency mAxisDependency;

    /**
     * Keeps the 5 offset; the library zeroes it.
     */
    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }
}
