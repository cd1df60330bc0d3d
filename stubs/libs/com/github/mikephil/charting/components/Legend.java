// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting): the legend (the data set labels under the chart).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
