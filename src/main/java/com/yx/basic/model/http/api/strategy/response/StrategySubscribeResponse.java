/*
 * No fields or methods, so it holds no data itself.
 */
package com.yx.basic.model.http.api.strategy.response;

public class StrategySubscribeResponse {
}
