// Stand-in for com.github.mikephil.charting.charts.PieRadarChartBase (MPAndroidChart 3.1): a round chart that can be turned.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class PieRadarChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private float mRotationAngle = 270f;
    protected boolean mRotateEnabled = true;

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starting angle of the first slice in degrees, kept in [0, 360).
     */
    public void setRotationAngle(float angle) {
        angle = angle % 360f;
        mRotationAngle = angle < 0f ? angle + 360f : angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }
}
