// Stand-in for org.achartengine.model.XYSeries (AChartEngine): a titled list of x/y points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private String mTitle;
    private List<Double> mX = new ArrayList<Double>();
    private List<Double> mY = new ArrayList<Double>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mX.add(x);
        mY.add(y);
    }
}
