// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 3.1): one x/y value with optional data.
package com.github.mikephil.charting.data;

/**
 * Lacks the library's getX and getData.
 */
public class Entry {
    private float x = 0f;
    private float y = 0f;
    private Object mData = null;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        mData = data;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
