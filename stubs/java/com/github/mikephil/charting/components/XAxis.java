// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 3.1).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Lacks BOTH_SIDED and both INSIDE positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }
}
