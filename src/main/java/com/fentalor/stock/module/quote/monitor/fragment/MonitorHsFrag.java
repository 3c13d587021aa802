package com.fentalor.stock.module.quote.monitor.fragment;

/** The A-share market's monitor pages. */
public class MonitorHsFrag extends MonitorMarketBaseFrag {

    @Override
    protected String getMarket() {
        return "hs";
    }
}
