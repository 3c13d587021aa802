package com.fentalor.stock.module.quote.stockquote.api.bean;

/**
 * The unit a row of finance figures is shown in: its divisor (value), its name and the currency.
 */
public class UnitValue {
    private final double value;
    private final String unit;
    private String currency;

    public UnitValue(double value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** Unit followed by currency, e.g. "百万CNY". */
    public String getText() {
        return (unit == null ? "" : unit) + (currency == null ? "" : currency);
    }
}
