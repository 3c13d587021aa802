package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * CR(26) with its four moving averages (10, 20, 40, 62), each shifted back by period / 2.5 + 1
 * nodes. CR sums the part of the highs above the previous node's mid price over the part of the
 * lows below it. No setting holds other periods, so these are fixed.
 */
public class MovingAverageModel extends IndicatorData {
    public final int period = 26;
    public final boolean crEnabled = true;
    public final int[] maPeriods = {10, 20, 40, 62};
    public final boolean[] maEnabled = {true, true, true, true};
    public final int[] maShifts = new int[maPeriods.length];
    public double[] crValues;
    public double[][] maValues;

    public MovingAverageModel(List<KLineSnapshot> nodes) {
        for (int j = 0; j < maPeriods.length; j++) {
            maShifts[j] = (int) (maPeriods[j] / 2.5 + 1);
        }
        compute(nodes);
    }

    public int getLineCount() {
        int count = crEnabled ? 1 : 0;
        for (boolean enabled : maEnabled) {
            count += enabled ? 1 : 0;
        }
        return count;
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        crValues = new double[size];
        for (int i = period; i < size; i++) {
            double up = 0, down = 0;
            for (int j = i - period + 1; j <= i; j++) {
                KLineSnapshot prev = nodes.get(j - 1);
                double mid = (prev.high + prev.low) / 2;
                up += Math.max(0, nodes.get(j).high - mid);
                down += Math.max(0, mid - nodes.get(j).low);
            }
            crValues[i] = down == 0 ? 0 : up / down * 100;
        }
        maValues = new double[maPeriods.length][size];
        for (int j = 0; j < maPeriods.length; j++) {
            double[] ma = movingAverage(crValues, maPeriods[j]);
            for (int i = maShifts[j]; i < size; i++) {
                maValues[j][i] = ma[i - maShifts[j]];
            }
        }
    }
}
