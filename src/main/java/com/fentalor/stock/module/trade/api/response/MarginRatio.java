/*
 * Holds one stock's margin figures, keyed by market and symbol. The three ratios are boxed Double
 * values, so each one is null when the response leaves it out and must be checked before unboxing.
 */
package com.fentalor.stock.module.trade.api.response;

/**
 * Margin data of one stock from stock-listBasicInfo.
 */
public class MarginRatio {
    /**
     * market and symbol together identify the stock the three ratios below belong to.
     */
    private String market;
    private String symbol;
    private Double leverageRatio;
    private Double mortgageRatio;
    private Double shortSellHoldRatio;

    public String getMarket() { return market; }
    public void setMarket(String market) { this.market = market; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String symbol) { this.symbol = symbol; }
    public Double getLeverageRatio() { return leverageRatio; }
    public void setLeverageRatio(Double leverageRatio) { this.leverageRatio = leverageRatio; }
    public Double getMortgageRatio() { return mortgageRatio; }
    public void setMortgageRatio(Double mortgageRatio) { this.mortgageRatio = mortgageRatio; }
    public Double getShortSellHoldRatio() { return shortSellHoldRatio; }
    public void setShortSellHoldRatio(Double shortSellHoldRatio) { this.shortSellHoldRatio = shortSellHoldRatio; }
}
