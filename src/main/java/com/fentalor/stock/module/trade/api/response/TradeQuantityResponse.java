/*
 * Holds the quantity and buying-power figures from one order-size query as boxed Doubles, read and
 * written through plain getters and setters, with requestPrice left as a public field alongside
 * them.
 */
package com.fentalor.stock.module.trade.api.response;

/**
 * Result of stock-order-max-qty: the quantities and buying power for one price. requestPrice is the price the query was made with, set by OrderPresenter.
 */
public class TradeQuantityResponse {
    /**
     * Each figure is a boxed Double, so one never set stays null rather than zero; callers must
     * check for null before unboxing it into arithmetic.
     */
    private Double maxBuyQty;
    private Double maxSellQty;
    private Double shortSellQty;
    private Double shortCloseQty;
    private Double purchasePower;
    private Double shortPurchasePower;
    /**
     * Public and without accessors, unlike the other figures.
     */
    public Double requestPrice;

    public Double getMaxBuyQty() { return maxBuyQty; }
    public void setMaxBuyQty(Double maxBuyQty) { this.maxBuyQty = maxBuyQty; }
    public Double getMaxSellQty() { return maxSellQty; }
    public void setMaxSellQty(Double maxSellQty) { this.maxSellQty = maxSellQty; }
    public Double getShortSellQty() { return shortSellQty; }
    public void setShortSellQty(Double shortSellQty) { this.shortSellQty = shortSellQty; }
    public Double getShortCloseQty() { return shortCloseQty; }
    public void setShortCloseQty(Double shortCloseQty) { this.shortCloseQty = shortCloseQty; }
    public Double getPurchasePower() { return purchasePower; }
    public void setPurchasePower(Double purchasePower) { this.purchasePower = purchasePower; }
    public Double getShortPurchasePower() { return shortPurchasePower; }
    public void setShortPurchasePower(Double shortPurchasePower) { this.shortPurchasePower = shortPurchasePower; }
}
