/*
 * A plain mutable holder: each getter and setter stores or returns its field unchanged, with no
 * checks or conversions. Prices are doubles, while quantity, smart trigger price and market price
 * are strings. icebergMaxFloor is the only boxed number, so it is the only numeric field that can
 * be null. Unset primitives read as 0 or false.
 */
package com.fentalor.stock.module.trade.api.request;

/**
 * Body of stock-order-create; TradeLoader rebuilds condition and smart orders from it as EntrustConditionOrderRequest.
 */
public class EntrustOrderRequest {
    private String market;
    private String symbol;
    private String entrustSide;
    private String entrustProp;
    /**
     * Held as text here, whereas EntrustConditionOrderRequest types entrustQty as a non-null Long.
     */
    private String entrustQty;
    private double entrustPrice;
    private String orderValidity;
    private String orderExpiryDate;
    private String tradePeriod;
    private String shortSell;
    /**
     * Boxed, so it stays null when not set, unlike the primitive prices, which default to 0.
     */
    private Long icebergMaxFloor;
    private String conditionType;
    /**
     * A primitive, so it reads 0 when unset; the conditionPrice of EntrustConditionOrderRequest is
     * a nullable Double.
     */
    private double conditionPrice;
    private double stopSurplusPrice;
    private double stopLossPrice;
    /**
     * Kept as text, the same type smartTriggerPrice has in EntrustConditionOrderRequest.
     */
    private String smartTriggerPrice;
    /**
     * An int that reads 0 when unset; EntrustConditionOrderRequest holds it as a nullable Int.
     */
    private int smartTriggerPriceType;
    private String smartEntrustPriceType;
    private String marketPrice;
    private String smartOrderId;
    /**
     * False until set.
     */
    private boolean forceEntrustFlag;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getEntrustSide() {
        return entrustSide;
    }

    public void setEntrustSide(String entrustSide) {
        this.entrustSide = entrustSide;
    }

    public String getEntrustProp() {
        return entrustProp;
    }

    public void setEntrustProp(String entrustProp) {
        this.entrustProp = entrustProp;
    }

    public String getEntrustQty() {
        return entrustQty;
    }

    public void setEntrustQty(String entrustQty) {
        this.entrustQty = entrustQty;
    }

    public double getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getOrderValidity() {
        return orderValidity;
    }

    public void setOrderValidity(String orderValidity) {
        this.orderValidity = orderValidity;
    }

    public String getOrderExpiryDate() {
        return orderExpiryDate;
    }

    public void setOrderExpiryDate(String orderExpiryDate) {
        this.orderExpiryDate = orderExpiryDate;
    }

    public String getTradePeriod() {
        return tradePeriod;
    }

    public void setTradePeriod(String tradePeriod) {
        this.tradePeriod = tradePeriod;
    }

    public String getShortSell() {
        return shortSell;
    }

    public void setShortSell(String shortSell) {
        this.shortSell = shortSell;
    }

    /**
     * May return null; unboxing the result into a long before a null check throws
     * NullPointerException.
     */
    public Long getIcebergMaxFloor() {
        return icebergMaxFloor;
    }

    public void setIcebergMaxFloor(Long icebergMaxFloor) {
        this.icebergMaxFloor = icebergMaxFloor;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public double getConditionPrice() {
        return conditionPrice;
    }

    public void setConditionPrice(double conditionPrice) {
        this.conditionPrice = conditionPrice;
    }

    public double getStopSurplusPrice() {
        return stopSurplusPrice;
    }

    public void setStopSurplusPrice(double stopSurplusPrice) {
        this.stopSurplusPrice = stopSurplusPrice;
    }

    public double getStopLossPrice() {
        return stopLossPrice;
    }

    public void setStopLossPrice(double stopLossPrice) {
        this.stopLossPrice = stopLossPrice;
    }

    public String getSmartTriggerPrice() {
        return smartTriggerPrice;
    }

    public void setSmartTriggerPrice(String smartTriggerPrice) {
        this.smartTriggerPrice = smartTriggerPrice;
    }

    public int getSmartTriggerPriceType() {
        return smartTriggerPriceType;
    }

    public void setSmartTriggerPriceType(int smartTriggerPriceType) {
        this.smartTriggerPriceType = smartTriggerPriceType;
    }

    public String getSmartEntrustPriceType() {
        return smartEntrustPriceType;
    }

    public void setSmartEntrustPriceType(String smartEntrustPriceType) {
        this.smartEntrustPriceType = smartEntrustPriceType;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSmartOrderId() {
        return smartOrderId;
    }

    public void setSmartOrderId(String smartOrderId) {
        this.smartOrderId = smartOrderId;
    }

    public boolean isForceEntrustFlag() {
        return forceEntrustFlag;
    }

    public void setForceEntrustFlag(boolean forceEntrustFlag) {
        this.forceEntrustFlag = forceEntrustFlag;
    }
}
