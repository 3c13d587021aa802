/*
 * An empty request type with no fields, so it sends no values.
 */
package com.yx.basic.model.http.api.market.request;

public class IntradayStockRequest {
}
