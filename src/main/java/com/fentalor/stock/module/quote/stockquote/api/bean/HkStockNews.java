package com.fentalor.stock.module.quote.stockquote.api.bean;

import java.io.Serializable;
import java.util.List;

public class HkStockNews implements Serializable {
    private String newsId;
    private int newsType;
    private String title;
    private String source;
    private String tag;
    private long publishTime;
    private List<String> pictureUrls;

    public String getNewsId() {
        return newsId;
    }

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
