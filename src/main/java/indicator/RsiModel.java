/*
 * Keeps one RSI series per settings period, smoothing each from zero across the nodes. Every
 * period is computed whether or not its enabled flag is set.
 */
package indicator;

import java.util.List;

import app.indicator.RsiSettings;
import app.quote.kline.KLineSnapshot;

/**
 * RSI of each set period: the smoothed rises over the smoothed absolute changes, in percent.
 */
public class RsiModel extends IndicatorData {
    public final int[] periods;
    public final boolean[] enabled;
    public double[][] rsiValues;

    public RsiModel(List<KLineSnapshot> nodes) {
        RsiSettings settings = new RsiSettings();
        periods = new int[settings.size()];
        enabled = new boolean[settings.size()];
        for (int i = 0; i < periods.length; i++) {
            periods[i] = settings.getCycle(i);
            enabled[i] = settings.isEnabled(i);
        }
        compute(nodes);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        rsiValues = new double[periods.length][size];
        for (int p = 0; p < periods.length; p++) {
            int n = periods[p];
            double rise = 0, move = 0;
            // Index 0 has no previous close and stays 0. Example with n = 6: a first change of +2
            // gives rise = move ≈ 0.333, so 100. A next change of -1 gives rise ≈ 0.278 and move ≈
            // 0.444, so 62.5. Flat closes keep move at 0 and the value at 0.
            for (int i = 1; i < size; i++) {
                double change = nodes.get(i).close - nodes.get(i - 1).close;
                rise = (Math.max(change, 0) + (n - 1) * rise) / n;
                move = (Math.abs(change) + (n - 1) * move) / n;
                rsiValues[p][i] = move == 0 ? 0 : rise / move * 100;
            }
        }
    }
}
