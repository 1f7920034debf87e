// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart 3.1): a chart with a left and a right y axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected boolean mPinchZoomEnabled = false;
    protected boolean mScaleEnabled = true;
    protected boolean mDrawGridBackground = false;

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates only the two y axes; the library also builds axis renderers, transformers and a
     * touch listener here.
     */
    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }
}
