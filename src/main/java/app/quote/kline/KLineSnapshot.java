/*
 * Immutable copy of one candlestick bar's prices, volumes and rates. It is built from either of
 * two source types, so later code reads a single shape. The constructors set every final field.
 * They leave eventsBean and signal unset, and since those two are public and non-final they can be
 * assigned later.
 */
package app.quote.kline;

import com.fentalor.stock.cryptos.KLineNode;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.quote.data.KLineData;

public class KLineSnapshot {
    public QuoteEventsResponse.ListBean eventsBean;
    public HistorySignalResponse.SignalBean signal;

    public final double amount;
    public final double avg;
    public final double change;
    public final double close;
    public final double high;
    public final double impliedVolatility;
    public final double low;
    public final double open;
    public final double postAmount;
    public final double postVolume;
    public final double preClose;
    public final double roc;
    public final long time;
    public final double turnoverRate;
    public final double volume;

    /**
     * Here change is derived rather than read. For example, close 10.5 and preClose 10.0 give
     * change 0.5.
     */
    public KLineSnapshot(KLineData data) {
        this.time = data.getTime();
        this.open = data.getOpen();
        this.close = data.getClose();
        this.high = data.getHigh();
        this.low = data.getLow();
        this.avg = data.getAvg();
        this.volume = data.getVolume();
        this.amount = data.getAmount();
        this.turnoverRate = data.getTurnover_rate();
        this.postAmount = data.getPost_amount();
        this.postVolume = data.getPost_volume();
        // preClose must be set before change is computed on the next line, since change reads this
        // field.
        this.preClose = data.getPclose();
        this.change = this.close - this.preClose;
        this.roc = data.getRoc();
        this.impliedVolatility = data.getImpliedVolatility();
    }

    /**
     * This constructor copies change as the node stores it instead of recomputing close minus
     * preClose. It reads no volatility value, so impliedVolatility is fixed at 0.
     */
    public KLineSnapshot(KLineNode node) {
        this.time = node.mTime;
        this.open = node.mOpen;
        this.close = node.mClose;
        this.high = node.mHigh;
        this.low = node.mLow;
        this.avg = node.mAvg;
        this.volume = node.mVolume;
        this.amount = node.mAmount;
        this.turnoverRate = node.mTurnoverRate;
        this.postAmount = node.mPostAmount;
        this.postVolume = node.mPostVolume;
        this.preClose = node.mPClose;
        this.change = node.mChange;
        this.roc = node.mRoc;
        this.impliedVolatility = 0.0d;
    }
}
