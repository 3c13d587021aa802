/*
 * Extends StrategyResponse with one fromCache flag, which is false until setFromCache is called.
 */
package com.yx.basic.model.http.api.strategy.response;

public class StrategyHomeResponse extends StrategyResponse {
    private boolean fromCache;
    public void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
}
