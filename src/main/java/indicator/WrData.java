package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * Williams %R over two periods (10, 6): how far the close lies below the period's highest high,
 * as a percentage of the period's range. No setting holds other periods, so these are fixed.
 */
public class WrData extends IndicatorData {
    public final int firstParam = 10;
    public final int secondParam = 6;
    public final boolean showWr1 = true;
    public final boolean showWr2 = true;
    public double[] wr1;
    public double[] wr2;

    public WrData(List<KLineSnapshot> nodes) {
        compute(nodes);
    }

    public int visibleLineCount() {
        return (showWr1 ? 1 : 0) + (showWr2 ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        wr1 = williams(nodes, firstParam);
        wr2 = williams(nodes, secondParam);
    }

    private static double[] williams(List<KLineSnapshot> nodes, int n) {
        int size = nodes == null ? 0 : nodes.size();
        double[] out = new double[size];
        for (int i = n - 1; i < size; i++) {
            double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
            for (int j = i - n + 1; j <= i; j++) {
                high = Math.max(high, nodes.get(j).high);
                low = Math.min(low, nodes.get(j).low);
            }
            out[i] = high == low ? 0 : (high - nodes.get(i).close) / (high - low) * 100;
        }
        return out;
    }
}
