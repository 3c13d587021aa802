/*
 * Holds one exponential average of the close per settings line, read back by line and node index
 * through getValue. MaData reuses the same periods and storage and swaps only the averaging step.
 */
package indicator;

import java.util.List;

import app.indicator.EmaSettings;
import app.quote.kline.KLineSnapshot;

/**
 * Exponential moving averages of the close; a switched-off line has period 0.
 */
public class EmaData extends IndicatorData {
    public final int[] periods;
    public double[][] values;

    public EmaData(List<KLineSnapshot> nodes) {
        EmaSettings settings = new EmaSettings();
        periods = new int[settings.size()];
        for (int i = 0; i < periods.length; i++) {
            periods[i] = settings.isEnabled(i) ? settings.getCycle(i) : 0;
        }
        compute(nodes);
    }

    public double getValue(int line, int index) {
        return values[line][index];
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        double[] closes = nodes == null ? new double[0] : closes(nodes);
        values = new double[periods.length][];
        for (int i = 0; i < periods.length; i++) {
            // compute runs from the constructor, so an override of average must not read subclass
            // fields, which are not yet set when it is first called.
            values[i] = average(closes, periods[i]);
        }
    }

    /** The average each line draws: exponential here. */
    protected double[] average(double[] closes, int period) {
        return exponentialAverage(closes, period);
    }
}
