// Stand-in for com.github.mikephil.charting.highlight.Highlight (MPAndroidChart 3.1): a selected value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
