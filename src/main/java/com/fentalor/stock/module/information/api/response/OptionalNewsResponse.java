/*
 * Wraps news items about watchlist stocks in one list that stays null until set; the accessors
 * store and return that list itself, with no copy.
 */
package com.fentalor.stock.module.information.api.response;

import java.util.List;

/**
 * News about the stocks of the watchlist.
 */
public class OptionalNewsResponse {
    private List<com.fentalor.stock.module.information.api.bean.NewsBean> newsBeanList;

    public List<com.fentalor.stock.module.information.api.bean.NewsBean> getNewsBeanList() { return newsBeanList; }
    public void setNewsBeanList(List<com.fentalor.stock.module.information.api.bean.NewsBean> newsBeanList) { this.newsBeanList = newsBeanList; }
}
