package indicator;

import java.util.List;

import app.indicator.ParabolicSarSettings;
import app.quote.kline.KLineSnapshot;

/**
 * Parabolic SAR: the stop follows the extreme price by an acceleration factor that starts at
 * period1 %, grows by period2 % at each new extreme up to period3 %, and flips side when the
 * price crosses it.
 */
public class DotModel extends IndicatorData {
    public final boolean enabled;
    public final int period1;
    public final int period2;
    public final int period3;
    public double[] values;

    public DotModel(List<KLineSnapshot> nodes) {
        ParabolicSarSettings settings = new ParabolicSarSettings();
        enabled = settings.isFlag();
        period1 = settings.getStartFactor();
        period2 = settings.getStepFactor();
        period3 = settings.getMaxFactor();
        compute(nodes);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        values = new double[size];
        if (size == 0) {
            return;
        }
        boolean rising = true;
        double af = period1 / 100d;
        double extreme = nodes.get(0).high;
        double sar = nodes.get(0).low;
        values[0] = sar;
        for (int i = 1; i < size; i++) {
            KLineSnapshot node = nodes.get(i);
            sar += af * (extreme - sar);
            if (rising ? node.low < sar : node.high > sar) {
                rising = !rising;
                sar = extreme;
                extreme = rising ? node.high : node.low;
                af = period1 / 100d;
            } else if (rising ? node.high > extreme : node.low < extreme) {
                extreme = rising ? node.high : node.low;
                af = Math.min(af + period2 / 100d, period3 / 100d);
            }
            values[i] = sar;
        }
    }
}
