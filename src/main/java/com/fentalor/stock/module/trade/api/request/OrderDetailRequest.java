package com.fentalor.stock.module.trade.api.request;

public class OrderDetailRequest {
    private String orderId;

    public OrderDetailRequest() {
    }

    public OrderDetailRequest(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
