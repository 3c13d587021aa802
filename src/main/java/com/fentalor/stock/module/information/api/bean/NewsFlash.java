package com.fentalor.stock.module.information.api.bean;

import java.util.List;

/**
 * One 7x24 flash: time (milliseconds), title, text and the stocks it concerns.
 */
public class NewsFlash {
    private String newsId;
    private String title;
    private String content;
    private long publishTime;
    private List<NewsBean.RelationStock> relationStocks;
    /** Whether the row opens a new day and so shows the date bar above it. */
    private boolean titleBar;

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getPublishTime() { return publishTime; }
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    public List<NewsBean.RelationStock> getRelationStocks() { return relationStocks; }
    public void setRelationStocks(List<NewsBean.RelationStock> relationStocks) { this.relationStocks = relationStocks; }
    public boolean isTitleBar() { return titleBar; }
    public void setTitleBar(boolean titleBar) { this.titleBar = titleBar; }
}
