/*
 * Declares no members, so the request carries no values.
 */
package com.yx.basic.model.http.api.stock.guess;

public class GuessStockInfosRequest {
}
