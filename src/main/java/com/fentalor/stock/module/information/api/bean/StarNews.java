/*
 * A plain holder for one starred news item: its id, title, source, image addresses, publish time,
 * skip type and selection flag. Each getter and setter just returns or stores its field.
 */
package com.fentalor.stock.module.information.api.bean;

import java.util.List;

/**
 * One starred news item of the user; selected marks it in edit mode.
 */
public class StarNews {
    private String newsId;
    private String title;
    private String source;
    /**
     * A list, so an item can carry several image addresses or none; the getter returns the stored
     * list itself, not a copy.
     */
    private List<String> imageUrl;
    private long publishTime;
    private int skipType;
    /**
     * The field is named isSelected, but its accessors are isSelected() and setSelected(). It
     * defaults to false, so a newly built item starts unselected.
     */
    private boolean isSelected;

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public List<String> getImageUrl() { return imageUrl; }
    public void setImageUrl(List<String> imageUrl) { this.imageUrl = imageUrl; }
    public long getPublishTime() { return publishTime; }
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    public int getSkipType() { return skipType; }
    public void setSkipType(int skipType) { this.skipType = skipType; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean isSelected) { this.isSelected = isSelected; }
}
