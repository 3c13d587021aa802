package chart;

import java.util.List;

import kline.KLineEntry;

/** US short-volume ratios: the ratio axis starts at zero. */
public class UsEconomicChartData extends EconomicChartData {

    public UsEconomicChartData(List<KLineEntry> entries) {
        super(entries);
        minRatio = Math.min(0, minRatio);
    }
}
