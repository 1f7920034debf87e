// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart 3.1): one slice; its value is the entry's y.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }
}
