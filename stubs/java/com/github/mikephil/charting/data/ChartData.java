// Stand-in for com.github.mikephil.charting.data.ChartData (MPAndroidChart 3.1): the data sets a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected List<T> mDataSets;

    protected ChartData(List<T> sets) {
        mDataSets = new ArrayList<T>(sets);
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    /**
     * Removes all data sets.
     */
    public void clearValues() {
        mDataSets.clear();
    }

    /**
     * Passes null on to every set, where the library ignores a null formatter.
     */
    public void setValueFormatter(ValueFormatter f) {
        for (T set : mDataSets) {
            set.setValueFormatter(f);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }
}
