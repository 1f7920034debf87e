// Stand-in for com.github.mikephil.charting.formatter.PercentFormatter (MPAndroidChart 3.1).
package com.github.mikephil.charting.formatter;

public class PercentFormatter extends ValueFormatter {
}
