// Stand-in for org.achartengine.ChartFactory (AChartEngine): builds chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        // No argument is checked here, unlike AChartEngine, which throws IllegalArgumentException
        // when the dataset or renderer is null or their item and renderer counts differ.
        return new GraphicalView(context, new PieChart(dataset, renderer));
    }
}
