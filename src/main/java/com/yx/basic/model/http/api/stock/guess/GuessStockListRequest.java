/*
 * A paging request: limit and offset are ints and default to 0, while theme_id is an Integer and
 * may be null.
 */
package com.yx.basic.model.http.api.stock.guess;

public class GuessStockListRequest {
    private int limit;
    public int getLimit() { return limit; }
    private int offset;
    public int getOffset() { return offset; }
    private Integer theme_id;
    public Integer getTheme_id() { return theme_id; }
}
