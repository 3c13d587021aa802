/*
 * Keeps up to five days of per-minute nodes in a grid, with one row per day and one slot per trade
 * time, and fills it from time-sharing streams. updateFromProStream takes the stream's price base
 * and type, then either rebuilds rows for a full load or rewrites one row for a push. fillRow
 * places each point in both cases.
 */
package chart;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;

import java.util.List;

import com.fentalor.stock.cryptos.TimeSharingUtil;
import timesharing.TimeSharingNode;

/**
 * Five-day time-sharing: one row of trade-time slots per day, oldest first, as the stream gives
 * the days. A push goes to the newest day held.
 */
public class TimeSharingFiveDayCache extends TimeSharingCache {
    /**
     * Fixes the grid's row count; a stream with more days is cut to this many.
     */
    private static final int DAYS = 5;

    public TimeSharingFiveDayCache(Stock stock, int timeSharingType) {
        super(stock, timeSharingType);
    }

    @Override
    protected TimeSharingNode[][] createNodeGrid() {
        return new TimeSharingNode[DAYS][this.loadTradeTimeNodes(this.timeSharingType)];
    }

    @Override
    public void updateFromProStream(TimeSharingProStream stream) {
        if (!stream.isDataSource()) {
            return;
        }
        this.priceBase = stream.getPrice_base();
        this.timeSharingType = TimeSharingUtil.getTimeSharingType(stream);
        if (stream.getDataOfDays() == 0) {
            return;
        }
        this.hasData = true;
        // A push rewrites the last row whose first slot is filled. The scan stops above row 0, so
        // row 0 is the fallback: with rows 0 to 2 filled it checks 4 and 3, then picks 2.
        if (stream.isPushSource()) {
            int row = 0;
            for (int i = this.nodes.length - 1; i > 0; i--) {
                if (this.nodes[i][0] != null) {
                    row = i;
                    break;
                }
            }
            fillRow(this.nodes[row], stream.getTimeSharingBean(0));
            return;
        }
        // For a full load, 7 days give 5 rows, while 3 days rebuild rows 0 to 2 and leave rows 3
        // and 4 as they were.
        int days = Math.min(stream.getDataOfDays(), this.nodes.length);
        for (int day = 0; day < days; day++) {
            this.nodes[day] = new TimeSharingNode[this.tradeTimeNodes.length];
            fillRow(this.nodes[day], stream.getTimeSharingBean(day));
        }
    }

    /** Each minute takes the previous filled slot's price as its previous price, the first the close. */
    private void fillRow(TimeSharingNode[] row, TimeSharingProStream.TimeSharingBean bean) {
        if (bean == null) {
            return;
        }
        for (int b = 0; b < bean.size(); b++) {
            List<TimeSharingData> dataList = bean.valueAtIndex(b);
            if (dataList == null) {
                continue;
            }
            for (TimeSharingData data : dataList) {
                // Only the last four decimal digits of the time are matched to a slot; a point
                // with no slot (-1) is dropped.
                int k = this.indexOfTime(data.getTime() % 10000L);
                if (k == -1) {
                    continue;
                }
                // Walks back to the nearest filled slot: with slots 3 and 5 filled, a point at
                // slot 7 takes slot 5's price.
                int prev = k - 1;
                while (prev >= 0 && row[prev] == null) {
                    prev--;
                }
                row[k] = new TimeSharingNode(data, prev < 0 ? data.getPclose() : row[prev].price);
            }
        }
    }
}
