/*
 * Groups industry lists by market, with Gson filling three IndustryMarket fields from the JSON
 * keys "a", "hk" and "us". Callers look a group up by a market string and can go straight to its
 * industries. The field read from key "a" is looked up with the string "hs".
 */
package com.fentalor.stock.module.quote.monitor.api.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class IndustryLang {
    @SerializedName("a")
    private IndustryMarket hs;
    @SerializedName("hk")
    private IndustryMarket hk;
    @SerializedName("us")
    private IndustryMarket us;

    public IndustryMarket getHs() {
        return hs;
    }

    public IndustryMarket getHk() {
        return hk;
    }

    public IndustryMarket getUs() {
        return us;
    }

    public void setHs(IndustryMarket hs) {
        this.hs = hs;
    }

    public void setHk(IndustryMarket hk) {
        this.hk = hk;
    }

    public void setUs(IndustryMarket us) {
        this.us = us;
    }

    /**
     * Matches only "hk", "hs" and "us". The string "a", null, and any other string return null, as
     * does a market whose group is absent.
     */
    public IndustryMarket getIndustryMarketByMarket(String market) {
        IndustryMarket industryMarket = null;
        if ("hk".equals(market)) 
            industryMarket = this.hk;
        else if ("hs".equals(market)) 
            industryMarket = this.hs;
        else if ("us".equals(market)) 
            industryMarket = this.us;
        return industryMarket;
    }

    /**
     * Returns null when the market string is not matched or its group is missing; otherwise it
     * returns whatever that group's getIndustries gives.
     */
    public List<com.fentalor.stock.module.quote.monitor.api.bean.Industry> getIndustriesByMarket(String market) {
        IndustryMarket industryMarketByMarket = getIndustryMarketByMarket(market);
        return industryMarketByMarket == null ? null : industryMarketByMarket.getIndustries();
    }
}
