/*
 * Wraps a list of BannerData; the setter stores the caller's list itself, so later changes to that
 * list show through the getter.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;
import java.util.List;

public class BannerListBean implements Serializable {
    private List<BannerData> bannerDataList;

    public List<BannerData> getBannerDataList() {
        return bannerDataList;
    }

    public void setBannerDataList(List<BannerData> bannerDataList) {
        this.bannerDataList = bannerDataList;
    }
}
