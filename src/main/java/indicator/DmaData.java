package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * DMA(10, 50, 10): the short moving average of the close minus the long one, and its own moving
 * average (AMA) over the smooth period. No setting holds other periods, so these are fixed.
 */
public class DmaData extends IndicatorData {
    public final int shortPeriod = 10;
    public final int longPeriod = 50;
    public final int smoothPeriod = 10;
    public final boolean showDma = true;
    public final boolean showAma = true;
    public double[] dma;
    public double[] ama;

    public DmaData(List<KLineSnapshot> nodes) {
        compute(nodes);
    }

    public int getLineCount() {
        return (showDma ? 1 : 0) + (showAma ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        double[] closes = nodes == null ? new double[0] : closes(nodes);
        double[] shortMa = movingAverage(closes, shortPeriod);
        double[] longMa = movingAverage(closes, longPeriod);
        dma = new double[closes.length];
        for (int i = longPeriod - 1; i < closes.length; i++) {
            dma[i] = shortMa[i] - longMa[i];
        }
        ama = movingAverage(dma, smoothPeriod);
    }
}
