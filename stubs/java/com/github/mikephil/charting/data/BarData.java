// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart 3.1).
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    /**
     * Width of each bar, in x-axis units.
     */
    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }
}
