/*
 * Gives the shared economic chart a US variant. Its chart data is built by UsEconomicChartData,
 * and its render config is the bar style, so the ratio draws as daily bars instead of a line.
 */
package com.fentalor.stock.module.quote.view.economic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import java.util.List;

import chart.EconomicRenderConfig;
import chart.UsEconomicChartData;
import kline.KLineEntry;

/** The US short-volume chart: daily bars from zero with the day's price. */
public class UsSellingEconomicView extends EconomicView {

    public UsSellingEconomicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public UsEconomicChartData buildChartData(List<KLineEntry> entries) {
        return new UsEconomicChartData(entries);
    }

    @Override
    public EconomicRenderConfig buildRenderConfig(List<KLineEntry> entries) {
        return buildSellingRenderConfig(entries);
    }

    /**
     * Only forwards to resetChart, which drops the days, the cross and the scroll position.
     */
    public void clearChart() {
        resetChart();
    }
}
