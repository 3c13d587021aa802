/*
 * Read-state record for one news item, with a local id, a news id and a read flag, all changeable
 * through setters.
 */
package com.fentalor.stock.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NewsStatus {
    private Long id;
    /**
     * Gson reads and writes this field under the JSON key newsid.
     */
    @SerializedName("newsid")
    protected String newsId;
    private boolean isRead;

    public NewsStatus() {
    }

    public NewsStatus(Long id, String newsId) {
        this.id = id;
        this.newsId = newsId;
    }

    public Long getId() {
        return this.id;
    }

    public String getNewsId() {
        return this.newsId;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}
