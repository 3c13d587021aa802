package timesharing;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;

/**
 * One minute of the intraday chart. Its change is measured from a base price: the day's previous
 * close for the first minute, the minute before's price for the others (the volume bars take
 * their colour from it).
 */
public class TimeSharingNode {
    public long time;
    public double price;
    public double avgPrice;
    public double preClose;
    public double change;
    /** change as a percentage of the base price. */
    public double changeRate;
    public double volume;
    public double amount;
    /** What an HK index's volume bars show: the turnover, as on its K-line volume chart. */
    public double hkVolume;
    /** The turnover the cross-line panel shows as the total (HK indexes: "sum traded"). */
    public double totalVolume;
    /** Order and company-action marks of the minute. */
    public QuoteEventsResponse.ListBean eventsBean;

    public TimeSharingNode(TimeSharingData data, double basePrice) {
        this(data.getTime(), data.getPrice(), data.getAvg(), data.getPclose());
        volume = data.getVolume();
        amount = data.getAmount();
        hkVolume = amount;
        totalVolume = amount;
        setBase(basePrice);
    }

    /** A minute with no trade yet, drawn flat at the given price. */
    public TimeSharingNode(long time, double price, double avgPrice, double preClose) {
        this.time = time;
        this.price = price;
        this.avgPrice = avgPrice;
        this.preClose = preClose;
        setBase(preClose);
    }

    private void setBase(double basePrice) {
        change = price - basePrice;
        changeRate = basePrice == 0 ? 0 : change / basePrice * 100;
    }
}
