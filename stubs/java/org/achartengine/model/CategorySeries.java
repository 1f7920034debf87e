// Stand-in for org.achartengine.model.CategorySeries (AChartEngine): named values, as for a pie chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AChartEngine's CategorySeries, this one has no getTitle, getCategory or getItemCount.
 */
public class CategorySeries {
    private String mTitle;
    private List<String> mCategories = new ArrayList<String>();
    private List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public synchronized void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public synchronized double getValue(int index) {
        return mValues.get(index);
    }
}
