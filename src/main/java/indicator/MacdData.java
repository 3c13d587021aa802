package indicator;

import java.util.List;

import app.quote.kline.KLineSnapshot;

/**
 * MACD(12, 26, 9): DIF is the fast EMA of the close minus the slow one, DEA the EMA of DIF, and
 * the bar twice their difference. No setting holds other periods, so these are fixed.
 */
public class MacdData extends IndicatorData {
    public final int firstParam = 12;
    public final int secondParam = 26;
    public final int thirdParam = 9;
    public final boolean showDif = true;
    public final boolean showDea = true;
    public final boolean showMacd = true;
    public double[] dif;
    public double[] dea;
    public double[] macd;

    public MacdData(List<KLineSnapshot> nodes) {
        compute(nodes);
    }

    public int visibleLineCount() {
        return (showDif ? 1 : 0) + (showDea ? 1 : 0) + (showMacd ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        double[] closes = nodes == null ? new double[0] : closes(nodes);
        double[] fast = exponentialAverage(closes, firstParam);
        double[] slow = exponentialAverage(closes, secondParam);
        dif = new double[closes.length];
        for (int i = 0; i < closes.length; i++) {
            dif[i] = fast[i] - slow[i];
        }
        dea = exponentialAverage(dif, thirdParam);
        macd = new double[closes.length];
        for (int i = 0; i < closes.length; i++) {
            macd[i] = 2 * (dif[i] - dea[i]);
        }
    }
}
