package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

public class UnitInfo implements Serializable {
    private String unit;
    private double divisor;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getDivisor() {
        return divisor;
    }

    public void setDivisor(double divisor) {
        this.divisor = divisor;
    }
}
