package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * Simple moving averages of the close over the same line cycles as {@link EmaData} (the MA cycles
 * of the chart settings); a switched-off line has period 0.
 */
public class MaData extends EmaData {

    public MaData(List<KLineSnapshot> nodes) {
        super(nodes);
    }

    @Override
    protected double[] average(double[] closes, int period) {
        return movingAverage(closes, period);
    }
}
