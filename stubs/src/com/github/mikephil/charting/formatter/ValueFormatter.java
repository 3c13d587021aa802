// Stand-in for MPAndroidChart 3.x (JitPack only): turns a drawn value into its text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
