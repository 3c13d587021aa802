package com.fentalor.stock.module.trade.bean;

/**
 * One band of a spread table: prices from (inclusive) to (exclusive) move in steps of value.
 */
public class PriceGap {
    private double from;
    private double to;
    private double value;

    public PriceGap() {
    }
    
    public PriceGap(double from, double to, double value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }
    
    public double getFrom() { return from; }
    public void setFrom(double from) { this.from = from; }
    public double getTo() { return to; }
    public void setTo(double to) { this.to = to; }
    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
}
