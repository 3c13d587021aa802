package com.fentalor.stock.module.trade.api.request;

public class CancelOrderReq {
    private String orderId;

    public CancelOrderReq() {
    }

    public CancelOrderReq(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
