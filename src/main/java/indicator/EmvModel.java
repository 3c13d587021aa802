package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * EMV(14, 9), ease of movement: the move of the mid price, weighted by the range and by the
 * average volume over the node's volume, averaged over period1; EMVA averages EMV over period2.
 * No setting holds other periods, so these are fixed.
 */
public class EmvModel extends IndicatorData {
    public final int period1 = 14;
    public final int period2 = 9;
    public final boolean emvEnabled = true;
    public final boolean emvaEnabled = true;
    /** The first index with a full EMV, and with a full EMVA. */
    public final int emvStart = 2 * period1 - 2;
    public final int emvaStart = emvStart + period2 - 1;
    public double[] emv;
    public double[] emva;

    public EmvModel(List<KLineSnapshot> nodes) {
        compute(nodes);
    }

    public int getLineCount() {
        return (emvEnabled ? 1 : 0) + (emvaEnabled ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        double[] volumes = new double[size];
        double[] ranges = new double[size];
        for (int i = 0; i < size; i++) {
            volumes[i] = nodes.get(i).volume;
            ranges[i] = nodes.get(i).high - nodes.get(i).low;
        }
        double[] volumeMa = movingAverage(volumes, period1);
        double[] rangeMa = movingAverage(ranges, period1);
        double[] raw = new double[size];
        for (int i = Math.max(1, period1 - 1); i < size; i++) {
            KLineSnapshot node = nodes.get(i);
            KLineSnapshot prev = nodes.get(i - 1);
            double sum = node.high + node.low;
            double mid = sum == 0 ? 0 : 100 * (sum - prev.high - prev.low) / sum;
            double weight = volumes[i] == 0 ? 0 : volumeMa[i] / volumes[i];
            raw[i] = rangeMa[i] == 0 ? 0 : mid * weight * ranges[i] / rangeMa[i];
        }
        emv = movingAverage(raw, period1);
        emva = movingAverage(emv, period2);
    }
}
