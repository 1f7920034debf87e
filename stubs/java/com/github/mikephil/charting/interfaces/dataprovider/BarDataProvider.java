// Stand-in for com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider (MPAndroidChart 3.1): what a bar renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface BarDataProvider {
}
