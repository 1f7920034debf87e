// Stand-in for org.achartengine.model.TimeSeries (AChartEngine): an XYSeries whose x values are dates, kept as milliseconds.
package org.achartengine.model;

import java.util.Date;

public class TimeSeries extends XYSeries {
    public TimeSeries(String title) {
        super(title);
    }

    public synchronized void add(Date x, double y) {
        super.add(x.getTime(), y);
    }
}
