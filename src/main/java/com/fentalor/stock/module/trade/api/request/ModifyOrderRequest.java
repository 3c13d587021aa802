/*
 * A getter/setter bean for changing an order that already exists. Each setter only stores its
 * argument, so no range or sign check happens here. The order id starts null, the quantity at 0.0
 * and the force flag at false until they are set. Only the price is a boxed number, so it is the
 * one number that can be left empty.
 */
package com.fentalor.stock.module.trade.api.request;

/**
 * Body of stock-order-replace: a market-price order leaves entrustPrice null.
 */
public class ModifyOrderRequest {
    private String orderId;
    private Double entrustPrice;
    private double entrustQty;
    private boolean forceEntrustFlag;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Double getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(Double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public double getEntrustQty() {
        return entrustQty;
    }

    public void setEntrustQty(double entrustQty) {
        this.entrustQty = entrustQty;
    }

    public boolean isForceEntrustFlag() {
        return forceEntrustFlag;
    }

    public void setForceEntrustFlag(boolean forceEntrustFlag) {
        this.forceEntrustFlag = forceEntrustFlag;
    }
}
