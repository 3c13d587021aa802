/*
 * Request body for ranking by turnover. It holds a direction string, a market, a trade date and an
 * offset/count window built from a page index.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;

public class RankByTurnOverRequest implements Serializable {
    public String direction;
    public String market;
    public long tradeDate;
    public int offset;
    public int count;

    public RankByTurnOverRequest(boolean north, String market, long tradeDate, int page, int pageSize) {
        this.direction = north ? "north" : "south";
        this.market = market;
        this.tradeDate = tradeDate;
        // Converts a zero-based page to an item offset: page 2 with pageSize 20 gives offset 40
        // and count 20.
        this.offset = page * pageSize;
        this.count = pageSize;
    }
}
