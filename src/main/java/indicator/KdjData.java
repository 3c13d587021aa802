/*
 * Computes K, D and J per node from the settings' periods and line switches. The smoothing carries
 * K and D from node to node, so each compute walks the whole list again, starting both from 50.
 */
package indicator;

import java.util.List;

import app.indicator.KdjSettings;
import app.quote.kline.KLineSnapshot;

/**
 * KDJ: RSV over n nodes, K and D smoothed over m1 and m2, J = 3K - 2D; K and D start at 50.
 */
public class KdjData extends IndicatorData {
    public final int n;
    public final int m1;
    public final int m2;
    public final boolean showK;
    public final boolean showD;
    public final boolean showJ;
    public double[] kValues;
    public double[] dValues;
    public double[] jValues;

    public KdjData(List<KLineSnapshot> nodes) {
        KdjSettings settings = new KdjSettings();
        n = settings.getRsv();
        m1 = settings.getK();
        m2 = settings.getD();
        showK = settings.isKLine();
        showD = settings.isDLine();
        showJ = settings.isJLine();
        compute(nodes);
    }

    public int getLineCount() {
        return (showK ? 1 : 0) + (showD ? 1 : 0) + (showJ ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        kValues = new double[size];
        dValues = new double[size];
        jValues = new double[size];
        double k = 50, d = 50;
        for (int i = 0; i < size; i++) {
            double high = Double.NEGATIVE_INFINITY, low = Double.POSITIVE_INFINITY;
            // Early nodes use a shorter window clipped at index 0, so values exist from the first
            // node on.
            for (int j = Math.max(0, i - n + 1); j <= i; j++) {
                high = Math.max(high, nodes.get(j).high);
                low = Math.min(low, nodes.get(j).low);
            }
            // A flat window gives an RSV of 0. Example with m1 = m2 = 3: high 12, low 8 and close
            // 11 give RSV 75, K = (2*50 + 75)/3 ≈ 58.33, D = (2*50 + 58.33)/3 ≈ 52.78 and J ≈
            // 69.44.
            double rsv = high == low ? 0 : (nodes.get(i).close - low) / (high - low) * 100;
            k = ((m1 - 1) * k + rsv) / m1;
            d = ((m2 - 1) * d + k) / m2;
            kValues[i] = k;
            dValues[i] = d;
            jValues[i] = 3 * k - 2 * d;
        }
    }
}
