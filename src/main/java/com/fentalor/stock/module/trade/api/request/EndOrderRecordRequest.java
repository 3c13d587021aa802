/*
 * Built through setters only, with no getters here. pageNum and pageSize read 0 and
 * containsTotalCount reads false until they are set. The nested Query carries the filter fields.
 */
package com.fentalor.stock.module.trade.api.request;

/**
 * Body of list-user-statement: one page of statements, filtered either by a date range or by a
 * time scope.
 */
public class EndOrderRecordRequest {
    private boolean containsTotalCount;
    private int pageNum;
    private int pageSize;
    private Query query;

    public void setContainsTotalCount(boolean containsTotalCount) {
        this.containsTotalCount = containsTotalCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public static class Query {
        private String startDate;
        private String endDate;
        /**
         * Boxed, so it stays null when the date range is used instead; statementType is a
         * primitive and reads 0 until set.
         */
        private Integer timeScope;
        private int statementType;

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setTimeScope(Integer timeScope) {
            this.timeScope = timeScope;
        }

        public void setStatementType(int statementType) {
            this.statementType = statementType;
        }
    }
}
