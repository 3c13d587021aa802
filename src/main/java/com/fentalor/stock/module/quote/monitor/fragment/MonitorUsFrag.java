package com.fentalor.stock.module.quote.monitor.fragment;

/** The US market's monitor pages. */
public class MonitorUsFrag extends MonitorMarketBaseFrag {

    @Override
    protected String getMarket() {
        return "us";
    }
}
