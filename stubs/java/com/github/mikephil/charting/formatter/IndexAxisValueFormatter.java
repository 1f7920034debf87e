// Stand-in for com.github.mikephil.charting.formatter.IndexAxisValueFormatter (MPAndroidChart 3.1): labels whole x values by index.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {
    private String[] mValues = new String[] {};

    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) {
            mValues = values.toArray(new String[values.size()]);
        }
    }

    /**
     * The label at index value; empty for a fraction or an index outside the labels.
     */
    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != (int) value) {
            return "";
        }
        return mValues[index];
    }

    public String[] getValues() {
        return mValues;
    }
}
