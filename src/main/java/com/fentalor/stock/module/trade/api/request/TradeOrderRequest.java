/*
 * Builds the paging fields and a nested Query filter from one constructor, copying each argument
 * unchanged, so null filters stay null. Every field is public and stays mutable after
 * construction.
 */
package com.fentalor.stock.module.trade.api.request;

/**
 * Body of query-all-order: one page of order records under the filters in {@link #query}.
 */
public class TradeOrderRequest {
    public int pageNum;
    public int pageSize;
    public Query query;

    /**
     * The argument order differs from the Query field order, because symbol comes last, after
     * pageNum and pageSize.
     */
    public TradeOrderRequest(String startDate, String endDate, String dateFlag, String market,
                             String status, int pageNum, int pageSize, String symbol) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.query = new Query();
        query.startDate = startDate;
        query.endDate = endDate;
        query.dateFlag = dateFlag;
        query.market = market;
        query.status = status;
        query.symbol = symbol;
    }

    public static class Query {
        public String startDate;
        public String endDate;
        public String dateFlag;
        public String market;
        public String status;
        public String symbol;
    }
}
