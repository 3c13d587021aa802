package chart;

import java.util.List;

import kline.KLineEntry;

/** The value ranges of an economic chart's entries: ratio (left axis) and price (right axis). */
public class EconomicChartData {

    public final List<KLineEntry> entries;
    public double minRatio = Double.MAX_VALUE;
    public double maxRatio = -Double.MAX_VALUE;
    public double minPrice = Double.MAX_VALUE;
    public double maxPrice = -Double.MAX_VALUE;

    public EconomicChartData(List<KLineEntry> entries) {
        this.entries = entries;
        for (KLineEntry entry : entries) {
            minRatio = Math.min(minRatio, entry.ratio);
            maxRatio = Math.max(maxRatio, entry.ratio);
            minPrice = Math.min(minPrice, entry.price);
            maxPrice = Math.max(maxPrice, entry.price);
        }
    }
}
