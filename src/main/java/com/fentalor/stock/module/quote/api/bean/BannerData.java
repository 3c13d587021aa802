/*
 * One banner: tag, title, picture address, a jump type with a step address, and a news id, all
 * read-only.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class BannerData implements Serializable {
    private String tag;
    private String bannerTitle;
    private String pictureUrl;
    /**
     * newsJumpType is a bare int; no constants for it are defined in this class.
     */
    private int newsJumpType;
    private String stepUrl;
    private String newsId;

    public String getTag() {
        return tag;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getNewsJumpType() {
        return newsJumpType;
    }

    public String getStepUrl() {
        return stepUrl;
    }

    public String getNewsId() {
        return newsId;
    }
}
