/*
 * Holds one news item beside what NewsStatus carries: its type, title, source, tag, publish time
 * and picture addresses. All fields are read-only through getters.
 */
package com.fentalor.stock.module.quote.stockquote.api.bean;

import com.fentalor.stock.bean.NewsStatus;

import java.io.Serializable;
import java.util.List;

public class HkStockNews extends NewsStatus implements Serializable {
    private int newsType;
    private String title;
    private String source;
    private String tag;
    private long publishTime;
    /**
     * Can be null if never set; nothing here replaces it with an empty list.
     */
    private List<String> pictureUrls;

    public int getNewsType() {
        return newsType;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public List<String> getPictureUrls() {
        return pictureUrls;
    }
}
