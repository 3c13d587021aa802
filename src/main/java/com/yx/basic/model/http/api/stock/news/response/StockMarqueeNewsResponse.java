/*
 * A reply listing news items, each with its news_id and title as strings, read through getters
 * only.
 */
package com.yx.basic.model.http.api.stock.news.response;

import java.util.List;

public class StockMarqueeNewsResponse {
    public static class ListBean {
        private String news_id;
        public String getNews_id() { return news_id; }
        private String title;
        public String getTitle() { return title; }
    }
    private List<ListBean> list;
    public List<ListBean> getList() { return list; }
}
