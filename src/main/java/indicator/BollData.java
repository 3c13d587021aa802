/*
 * Builds three series as long as the node list, each index matching a node. Mid is the 20-node
 * simple average of the close. Upper and lower sit twice the window's population standard
 * deviation (divided by 20, not 19) above and below it.
 */
package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * Bollinger bands (20, 2): the moving average of the close and two standard deviations above
 * and below it. No setting holds other parameters, so these are fixed.
 */
public class BollData extends IndicatorData {
    public final int firstParam = 20;
    public final int secondParam = 2;
    public final boolean showUpper = true;
    public final boolean showMid = true;
    public final boolean showLower = true;
    public double[] upper;
    public double[] mid;
    public double[] lower;

    public BollData(List<KLineSnapshot> nodes) {
        compute(nodes);
    }

    public int visibleLineCount() {
        return (showUpper ? 1 : 0) + (showMid ? 1 : 0) + (showLower ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        double[] closes = nodes == null ? new double[0] : closes(nodes);
        mid = movingAverage(closes, firstParam);
        upper = new double[closes.length];
        lower = new double[closes.length];
        // Indexes before the first full window keep 0 in all three bands, and fewer than 20 closes
        // leave every band at 0. For example, twenty closes all at 10 give a band of 0, so upper =
        // mid = lower = 10.
        for (int i = firstParam - 1; i < closes.length; i++) {
            double sum = 0;
            for (int j = i - firstParam + 1; j <= i; j++) {
                sum += (closes[j] - mid[i]) * (closes[j] - mid[i]);
            }
            double band = secondParam * Math.sqrt(sum / firstParam);
            upper[i] = mid[i] + band;
            lower[i] = mid[i] - band;
        }
    }
}
