/*
 * Request body for upper-limit warnings. It holds a market, an offset and a count, all stored as
 * passed.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;

public class UpperLimitWarnRequest implements Serializable {
    public String market;
    /**
     * The offset is a String here, unlike the int offsets of the ranking requests, so it goes out
     * exactly as the caller gives it.
     */
    public String offset;
    public int count;

    public UpperLimitWarnRequest(String market, String offset, int count) {
        this.market = market;
        this.offset = offset;
        this.count = count;
    }
}
