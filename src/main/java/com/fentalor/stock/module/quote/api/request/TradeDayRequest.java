/*
 * Request body for trade days. It holds a market, a type code, an optional day and a count.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;

public class TradeDayRequest implements Serializable {
    public String market;
    public String day;
    /**
     * Defaults to 30 because the constructor sets only market and type; day stays null unless
     * assigned.
     */
    public int count = 30;
    public int type;

    public TradeDayRequest(String market, int type) {
        this.market = market;
        this.type = type;
    }
}
