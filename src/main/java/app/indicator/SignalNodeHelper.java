package app.indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;
import indicator.IndicatorData;

/**
 * The channel the signal chart draws its signals in: the highest high (upper line) and the lowest
 * low (lower line) of the last 20 bars, over the bars there are at the start.
 */
public class SignalNodeHelper extends IndicatorData {
    private static final int PERIOD = 20;
    public double[] primaryLine;
    public double[] secondaryLine;

    public SignalNodeHelper(List<KLineSnapshot> nodes) {
        compute(nodes);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        primaryLine = new double[size];
        secondaryLine = new double[size];
        for (int i = 0; i < size; i++) {
            double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
            for (int j = Math.max(0, i - PERIOD + 1); j <= i; j++) {
                high = Math.max(high, nodes.get(j).high);
                low = Math.min(low, nodes.get(j).low);
            }
            primaryLine[i] = high;
            secondaryLine[i] = low;
        }
    }
}
