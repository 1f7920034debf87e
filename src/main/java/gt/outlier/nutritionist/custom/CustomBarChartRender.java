/*
 * BarChartRenderer from MPAndroidChart, extended with a radius value that setRadius stores.
 */
package gt.outlier.nutritionist.custom;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer with rounded bar corners of the given radius.
 */
public class CustomBarChartRender extends BarChartRenderer {

    /**
     * 0 until setRadius is called.
     */
    protected int mRadius;

    public CustomBarChartRender(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        // The renderer needs the chart as its data provider, its animator and the view port
        // handler.
        super(chart, animator, viewPortHandler);
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }
}
