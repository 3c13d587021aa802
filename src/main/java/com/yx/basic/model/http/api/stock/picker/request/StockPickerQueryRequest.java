/*
 * A mutable request holder: each setter stores its argument unchanged and each getter returns it,
 * with no checks or defaults applied. Unset ints stay 0 and unset booleans stay false, so a caller
 * wanting a page must set from and size itself.
 */
package com.yx.basic.model.http.api.stock.picker.request;

import com.yx.basic.model.http.api.stock.picker.response.GroupsBean;

import java.util.List;

/**
 * A screener query: the market, the chosen condition groups, and either the number of matches only
 * (justCount) or a page of them (from, size) sorted by sortKey.
 */
public class StockPickerQueryRequest {
    private String market;
    private boolean justCount;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later edits to that list
     * show up in this request.
     */
    private List<GroupsBean> groups;
    private String sortKey;
    private boolean asc;
    /**
     * Holds whatever offset is set, negative values included; nothing here checks it against size.
     */
    private int from;
    private int size;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public boolean getJustCount() {
        return justCount;
    }

    public void setJustCount(boolean justCount) {
        this.justCount = justCount;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean getAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
