/*
 * Holds one page of flash items together with the offset the next request starts from; both are
 * stored and returned as given.
 */
package com.fentalor.stock.module.information.api.response;

import java.util.List;

/**
 * One page of 7x24 flashes; offset is where the next page starts.
 */
public class NewsFlashListResponse {
    private int offset;
    /**
     * Null until set; the getter returns this list itself, so changes made through it show up
     * here.
     */
    private List<com.fentalor.stock.module.information.api.bean.NewsFlash> newsFlashList;

    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public List<com.fentalor.stock.module.information.api.bean.NewsFlash> getNewsFlashList() { return newsFlashList; }
    public void setNewsFlashList(List<com.fentalor.stock.module.information.api.bean.NewsFlash> newsFlashList) { this.newsFlashList = newsFlashList; }
}
