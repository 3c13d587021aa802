package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * The lines of one K-line indicator, computed over the chart's nodes with the user's settings.
 * A chart hands every change of its nodes to {@link #update}.
 */
public abstract class IndicatorData {

    /** The nodes changed (the last one, or all): the lines are computed again. */
    public void update(List<KLineSnapshot> nodes, KLineSnapshot lastNode) {
        compute(nodes);
    }

    protected abstract void compute(List<KLineSnapshot> nodes);

    /** Simple moving average of the n values ending at each index; 0 before the first full window. */
    protected static double[] movingAverage(double[] values, int n) {
        double[] out = new double[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= n) {
                sum -= values[i - n];
            }
            if (n > 0 && i >= n - 1) {
                out[i] = sum / n;
            }
        }
        return out;
    }

    /** Exponential moving average with weight 2 / (n + 1), started at the first value. */
    protected static double[] exponentialAverage(double[] values, int n) {
        double[] out = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = i == 0 ? values[0] : (2 * values[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    protected static double[] closes(List<KLineSnapshot> nodes) {
        double[] out = new double[nodes.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = nodes.get(i).close;
        }
        return out;
    }
}
