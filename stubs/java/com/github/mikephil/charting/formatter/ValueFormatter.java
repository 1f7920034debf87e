// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart 3.1): base of the formatters.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
}
