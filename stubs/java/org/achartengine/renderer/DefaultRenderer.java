// Stand-in for org.achartengine.renderer.DefaultRenderer (AChartEngine): chart-wide settings and the series renderers.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores these flags; AChartEngine's DefaultRenderer also has isShowLegend, isZoomEnabled and
 * other getters.
 */
public class DefaultRenderer {
    private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean mShowLegend = true;
    private boolean mShowLabels = true;
    private boolean mZoomEnabled = true;
    private boolean mPanEnabled = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setPanEnabled(boolean enabled) {
        mPanEnabled = enabled;
    }
}
