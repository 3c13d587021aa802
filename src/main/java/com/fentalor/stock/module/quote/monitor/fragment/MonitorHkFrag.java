package com.fentalor.stock.module.quote.monitor.fragment;

/** The HK market's monitor pages. */
public class MonitorHkFrag extends MonitorMarketBaseFrag {

    @Override
    protected String getMarket() {
        return "hk";
    }
}
