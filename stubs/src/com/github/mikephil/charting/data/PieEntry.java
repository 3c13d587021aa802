// Stand-in for MPAndroidChart 3.x (JitPack only): one slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value) {
        this(value, null);
    }

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public float getY() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
