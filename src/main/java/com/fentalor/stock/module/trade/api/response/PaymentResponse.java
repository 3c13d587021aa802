/*
 * Carries the order number, as text, that comes back for a payment request.
 */
package com.fentalor.stock.module.trade.api.response;

public class PaymentResponse {
    private String orderNo;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
}
