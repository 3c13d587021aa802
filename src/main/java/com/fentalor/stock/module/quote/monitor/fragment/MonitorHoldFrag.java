package com.fentalor.stock.module.quote.monitor.fragment;

/**
 * Monitor type 4: signals of the held stocks, which the server knows from the account (no stock
 * ids are sent); its push switch works as on the watchlist page.
 */
public class MonitorHoldFrag extends MonitorOptionFrag {

    @Override
    public int getMonitorType() {
        return 4;
    }
}
