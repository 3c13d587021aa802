/*
 * Wraps one page of StarNews items in a single list that stays null until set and is returned as
 * stored.
 */
package com.fentalor.stock.module.information.api.response;

import java.util.List;

/**
 * One page of the user's starred news.
 */
public class StarListResponse {
    private List<com.fentalor.stock.module.information.api.bean.StarNews> starNewsList;

    public List<com.fentalor.stock.module.information.api.bean.StarNews> getStarNewsList() { return starNewsList; }
    public void setStarNewsList(List<com.fentalor.stock.module.information.api.bean.StarNews> starNewsList) { this.starNewsList = starNewsList; }
}
