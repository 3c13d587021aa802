/*
 * Wraps one page of statements and the bean for each statement, and every accessor only reads or
 * writes its field. pageNum and pages are primitives, so they read 0 when absent, while the list
 * stays null until it is set.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

/**
 * One page of account statements.
 */
public class EndOrderRecordResp {
    private int pageNum;
    private int pages;
    private List<EndOrderRecordItem> list;

    public int getPageNum() { return pageNum; }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public List<EndOrderRecordItem> getList() { return list; }
    public void setList(List<EndOrderRecordItem> list) { this.list = list; }

    /**
     * One statement. pathType "1" is a stored copy at cosUrl, "2" is exported by the server. isTitleBar marks the first item of a month on the client.
     */
    public static class EndOrderRecordItem {
        private String id;
        private String name;
        private String statementDate;
        /**
         * This is a primitive int, so a missing type reads as 0.
         */
        private int statementType;
        /**
         * The path type is kept as a string, so the "1" and "2" codes must be compared as text,
         * not as numbers.
         */
        private String pathType;
        private String cosUrl;
        /**
         * The accessors are isTitleBar and setTitleBar, so JavaBeans naming calls the property
         * titleBar rather than isTitleBar. The field starts false.
         */
        private boolean isTitleBar;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getStatementDate() { return statementDate; }
        public void setStatementDate(String statementDate) { this.statementDate = statementDate; }
        public int getStatementType() { return statementType; }
        public void setStatementType(int statementType) { this.statementType = statementType; }
        public String getPathType() { return pathType; }
        public void setPathType(String pathType) { this.pathType = pathType; }
        public String getCosUrl() { return cosUrl; }
        public void setCosUrl(String cosUrl) { this.cosUrl = cosUrl; }
        public boolean isTitleBar() { return isTitleBar; }
        public void setTitleBar(boolean isTitleBar) { this.isTitleBar = isTitleBar; }
    }
}
