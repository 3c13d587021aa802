package com.fentalor.stock.module.quote.search.api;

/**
 * Query of the global search: the keyword and one page of one result tab (subTab picks the kind
 * inside tabs that hold two kinds).
 */
public class SearchRequest {
    private final String keyword;
    private final int offset;
    private final int size;
    private final int tabType;
    private final int subTab;

    private SearchRequest(String keyword, int offset, int size, int tabType, int subTab) {
        this.keyword = keyword;
        this.offset = offset;
        this.size = size;
        this.tabType = tabType;
        this.subTab = subTab;
    }

    public static SearchRequest createOnTab(String keyword, int offset, int size, int tabType, int subTab) {
        return new SearchRequest(keyword, offset, size, tabType, subTab);
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    public int getTabType() {
        return tabType;
    }

    public int getSubTab() {
        return subTab;
    }
}
