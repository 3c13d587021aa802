/*
 * Response holding a list of BannerData entries behind a getter; the list is null if nothing fills
 * it.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.BannerData;
import java.io.Serializable;
import java.util.List;

public class BannerResponse implements Serializable {
    private List<BannerData> bannerList;

    public List<BannerData> getBannerList() {
        return bannerList;
    }
}
