// Stand-in for MPAndroidChart 3.x (JitPack only): a pie chart's data set as the chart reads it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public interface IPieDataSet {
    List<PieEntry> getValues();

    int getColor(int index);

    boolean isDrawValuesEnabled();

    float getSliceSpace();
}
