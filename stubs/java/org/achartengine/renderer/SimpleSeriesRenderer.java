// Stand-in for org.achartengine.renderer.SimpleSeriesRenderer (AChartEngine): how one series or slice is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;

    public void setColor(int color) {
        mColor = color;
    }
}
