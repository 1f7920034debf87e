// Stand-in for org.achartengine.chart.PieChart (AChartEngine): keeps the series and renderer it is given; drawing is not rebuilt.
package org.achartengine.chart;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
    private CategorySeries mDataset;
    private DefaultRenderer mRenderer;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public CategorySeries getDataset() {
        return mDataset;
    }
}
