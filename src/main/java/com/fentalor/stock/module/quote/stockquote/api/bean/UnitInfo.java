package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;

/**
 * The unit a row of finance figures is shown in: its name, its divisor and the currency.
 */
public class UnitInfo implements Serializable {
    private String unit;
    private double divisor;
    private String currency;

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

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** Unit followed by currency, e.g. "亿CNY". */
    public String getText() {
        return (unit == null ? "" : unit) + (currency == null ? "" : currency);
    }
}
