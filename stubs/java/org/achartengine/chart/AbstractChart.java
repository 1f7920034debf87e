// Stand-in for org.achartengine.chart.AbstractChart (AChartEngine): base of the chart types; drawing is not rebuilt.
package org.achartengine.chart;

public abstract class AbstractChart {
}
