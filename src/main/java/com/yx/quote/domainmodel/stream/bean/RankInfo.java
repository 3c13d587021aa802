package com.yx.quote.domainmodel.stream.bean;

import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import java.util.List;

/**
 * One rank list: which list (market and code, e.g. "hk" "MAIN_ALL"), its order and the page asked
 * for, and once loaded its quotes and counts.
 */
public class RankInfo {

    public String market;
    public String code;
    public int sortType;
    public int sortDirection;
    public int from;
    public int count;
    public int excludeNotSHSC;
    public int quoteLevel;

    public int total;
    public int rise_num;
    public int fall_num;
    public int draw_num;
    public int limit_up_num;
    public int limit_down_num;
    public List<QuoteInfo> datas;
    /** Counts of stocks in 20 change ranges, falls then rises (market breadth). */
    public List<Integer> details;

    public RankInfo(String market, String code, int sortType, int sortDirection, int from, int count, int excludeNotSHSC, int quoteLevel) {
        this.market = market;
        this.code = code;
        this.sortType = sortType;
        this.sortDirection = sortDirection;
        this.from = from;
        this.count = count;
        this.excludeNotSHSC = excludeNotSHSC;
        this.quoteLevel = quoteLevel;
    }

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public int getFrom() {
        return from;
    }

    public int getTotal() {
        return total;
    }

    public int getQuoteLevel() {
        return quoteLevel;
    }

    public List<QuoteInfo> getDatas() {
        return datas;
    }

    public QuoteInfo getQuoteInfo(int index) {
        return datas != null && index >= 0 && index < datas.size() ? datas.get(index) : null;
    }
}
