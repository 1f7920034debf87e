// Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart 3.1).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * How far a highlighted slice moves out of the chart.
     */
    public void setSelectionShift(float shift) {
        mShift = shift;
    }
}
