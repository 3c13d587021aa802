/*
 * Declares no fields; its nested StockInfosBean is empty as well.
 */
package com.yx.basic.model.http.api.market.response;

public class IntradayStockResponse {
    public static class StockInfosBean {
    }
}
