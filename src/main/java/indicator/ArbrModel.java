package indicator;

import java.util.List;

import app.indicator.ArBrSettings;
import app.quote.kline.KLineSnapshot;

/**
 * AR and BR over a window of period nodes. AR: the sum of high - open over the sum of open - low;
 * BR: the part of the high above the previous close over the part of the low below it (the first
 * node's own previous close stands in for its predecessor). Values before a full window are 0.
 */
public class ArbrModel extends IndicatorData {
    public final int period;
    public final boolean arEnabled;
    public final boolean brEnabled;
    public double[] ar;
    public double[] br;

    public ArbrModel(List<KLineSnapshot> nodes) {
        ArBrSettings settings = new ArBrSettings();
        period = settings.getCycle();
        arEnabled = settings.getAr();
        brEnabled = settings.getBr();
        compute(nodes);
    }

    public int getLineCount() {
        return (arEnabled ? 1 : 0) + (brEnabled ? 1 : 0);
    }

    @Override
    protected void compute(List<KLineSnapshot> nodes) {
        int size = nodes == null ? 0 : nodes.size();
        ar = new double[size];
        br = new double[size];
        for (int i = period - 1; i < size; i++) {
            double oh = 0, ol = 0, hc = 0, cl = 0;
            for (int j = i - period + 1; j <= i; j++) {
                KLineSnapshot node = nodes.get(j);
                double preClose = j > 0 ? nodes.get(j - 1).close : node.preClose;
                oh += node.high - node.open;
                ol += node.open - node.low;
                hc += Math.max(0, node.high - preClose);
                cl += Math.max(0, preClose - node.low);
            }
            ar[i] = arEnabled && ol != 0 ? oh / ol * 100 : 0;
            br[i] = brEnabled && cl != 0 ? hc / cl * 100 : 0;
        }
    }
}
