/*
 * Request body for ranking by capital flows. It holds a direction string, a market, a trade date,
 * and offset, count, sort field and order values, all taken as given except the direction.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;

public class RankByCapitolFlowsRequest implements Serializable {
    public String direction;
    public String market;
    public long tradeDate;
    public int offset;
    public int count;
    public int sortField;
    public boolean desc;

    public RankByCapitolFlowsRequest(boolean north, String market, long tradeDate, int offset, int count, int sortField, boolean desc) {
        // A true north gives "north" and false gives "south", so this constructor can produce no
        // other direction string.
        this.direction = north ? "north" : "south";
        this.market = market;
        this.tradeDate = tradeDate;
        // Offset and count are stored raw here, while RankByTurnOverRequest derives its offset
        // from a page index.
        this.offset = offset;
        this.count = count;
        this.sortField = sortField;
        this.desc = desc;
    }
}
