// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.1): the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
