/*
 * Market tab for the IPO center with the tag NEW_ALL. It holds an IPO list, three counters and a
 * recommendation list behind getters, and it turns the IPO list into marquee text.
 */
package com.fentalor.stock.bean.market;

import com.fentalor.stock.module.quote.api.bean.RecommendNewStock;
import com.yx.basic.model.optstock.api.response.IPOCenterResponse;

import java.util.ArrayList;
import java.util.List;

public class IpoTab extends MarketTab {

    private List<IPOCenterResponse.IpoListBean> ipoList;
    private int totalCount;
    private int listedCount;
    private int pendingCount;
    private List<RecommendNewStock> recommendList;

    public IpoTab() {
        setTag("NEW_ALL");
    }

    public List<IPOCenterResponse.IpoListBean> getIpoList() {
        return ipoList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getListedCount() {
        return listedCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public List<RecommendNewStock> getRecommendList() {
        return recommendList;
    }

    /** The names of the IPO list's stocks, one marquee line each. */
    public List<String> getMarqueeData() {
        // Returns an empty list rather than null when no IPO list is held. Otherwise each entry
        // adds its stock name in list order, and null names are added too.
        List<String> names = new ArrayList<>();
        if (ipoList != null) {
            for (IPOCenterResponse.IpoListBean ipo : ipoList) {
                names.add(ipo.getStockName());
            }
        }
        return names;
    }
    
}
