/*
 * A read-only market and symbol pair for one holding, null when absent.
 */
package com.yx.basic.model.optstock.api;

/**
 * One held stock.
 */
public class HoldingResponse {
    private String market;
    private String symbol;

    public String getMarket() { return market; }
    public String getSymbol() { return symbol; }
}
