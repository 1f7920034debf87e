// Stand-in for com.github.mikephil.charting.highlight.Highlight (MPAndroidChart 3.1): a selected value.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private float mX;
    private float mY;
    private int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
