package com.zaldavex.draw.shape;

/** Levels between two points' prices, across the chart, in halves. */
public class F12Shape extends FibonacciShape {
    private static final float[] LEVELS = {0f, 0.5f, 1f};

    @Override
    public int getDrawType() {
        return 17;
    }

    @Override
    protected float[] levels() {
        return LEVELS;
    }
}
