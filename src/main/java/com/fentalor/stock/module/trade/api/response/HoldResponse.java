package com.fentalor.stock.module.trade.api.response;

/**
 * One holding from stock-holding-single; costPrice is sent as text.
 */
public class HoldResponse {
    public String costPrice;

}
