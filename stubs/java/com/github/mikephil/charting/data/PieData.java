// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 3.1): one data set of slices.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
