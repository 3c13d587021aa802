// Stand-in for MPAndroidChart 3.x (JitPack only): a value with the given number format and " %".
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat mFormat;

    public PercentFormatter() {
        this(new DecimalFormat("###,###,##0.0"));
    }

    public PercentFormatter(DecimalFormat format) {
        mFormat = format;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
