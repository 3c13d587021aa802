package com.zaldavex.draw.shape;

/** Levels between two points' prices, across the chart, in thirds. */
public class F23Shape extends FibonacciShape {
    private static final float[] LEVELS = {0f, 1f/3, 2f/3, 1f};

    @Override
    public int getDrawType() {
        return 18;
    }

    @Override
    protected float[] levels() {
        return LEVELS;
    }
}
