/*
 * Averages each node's volume over each settings period, or its turnover when the stock is a Hong
 * Kong index, and stores one series per line, read back through getMaValue.
 */
package indicator;

import com.yx.quote.domainmodel.model.Stock;

import java.util.List;

import app.indicator.MaVolumeSettings;
import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;

/**
 * Moving averages of the volume (of the turnover for an HK index, as its volume bars show);
 * a switched-off line has period 0.
 */
public class VolumeMaData extends IndicatorData {
    public final int[] periods;
    public double[][] maSeries;
    private final boolean hkIndex;

    public VolumeMaData(Stock stock, List<KLineSnapshot> nodes) {
        // Set before compute runs below, since compute chooses between volume and amount by it.
        hkIndex = KLineUtils.isHkIndex(stock);
        MaVolumeSettings settings = new MaVolumeSettings();
        periods = new int[settings.size()];
        for (int i = 0; i < periods.length; i++) {
            periods[i] = settings.isEnabled(i) ? settings.getCycle(i) : 0;
        }
        compute(nodes);
    }

    public double getMaValue(int line, int index) {
        return maSeries[line][index];
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        double[] volumes = new double[size];
        for (int i = 0; i < size; i++) {
            volumes[i] = hkIndex ? nodes.get(i).amount : nodes.get(i).volume;
        }
        maSeries = new double[periods.length][];
        for (int i = 0; i < periods.length; i++) {
            // Indexes before a full window stay 0, and so does all of a switched-off line (period
            // 0). For example, period 3 over 100, 200, 300, 400 gives 0, 0, 200, 300.
            maSeries[i] = movingAverage(volumes, periods[i]);
        }
    }
}
