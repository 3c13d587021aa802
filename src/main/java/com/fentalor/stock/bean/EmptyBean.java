package com.fentalor.stock.bean;

/**
 * An empty-state row showing the given string resource.
 */
public class EmptyBean {
    private final int textRes;

    public EmptyBean(int textRes) {
        this.textRes = textRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
