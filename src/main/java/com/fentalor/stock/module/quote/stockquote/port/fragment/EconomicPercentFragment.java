/*
 * Lists every broker's share of the combined broker volume in one column, as a percent with two
 * decimals. It keeps the parent's loading and guards and replaces only show.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.widget.TextView;

import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

/** Each broker's share of the day's broker volume of a stock, buyers and sellers together. */
public class EconomicPercentFragment extends EconomicBuySellFragment {

    @Override
    protected void show(EconomicResponse data) {
        List<EconomicResponse.Economic> brokers = new ArrayList<>();
        // Buyers first, then sellers; a broker found in both lists gets two rows, not one merged
        // row.
        if (data.getbList() != null) brokers.addAll(data.getbList());
        if (data.getsList() != null) brokers.addAll(data.getsList());
        // The total covers both lists, so buyers 300 and sellers 100 give a total of 400, shown as
        // 75.00% and 25.00%.
        long total = 0;
        for (EconomicResponse.Economic broker : brokers) {
            total += broker.getHoldVolume();
        }
        // All rows go into buyList; sellList is never filled or cleared here.
        buyList.removeAllViews();
        for (EconomicResponse.Economic broker : brokers) {
            TextView row = new TextView(buyList.getContext());
            // A zero total, as when both lists are empty or all volumes are 0, gives 0 and avoids
            // dividing by zero.
            double percent = total == 0 ? 0 : broker.getHoldVolume() * 100.0 / total;
            row.setText(brokerName(broker) + "  " + CommonUtils.formatFixed(2, percent) + "%");
            buyList.addView(row);
        }
    }
}
