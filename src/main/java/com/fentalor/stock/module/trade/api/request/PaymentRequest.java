package com.fentalor.stock.module.trade.api.request;

/**
 * Request body of TradeLoader.paymentrderBySupplement; no caller in the app fills a field.
 */
public class PaymentRequest {
}
