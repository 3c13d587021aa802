package capflow;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.EvviNorData;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;

/**
 * A day of net inflow points as the capital-flow line chart draws them: the stock (for its trading
 * sessions) and the value range, which always holds zero so the zero line stays on the chart.
 */
public class ChartData {

    private final Stock stock;
    private final List<EvviNorData> records;
    private double maxNetIn;
    private double minNetIn;

    public ChartData(Stock stock, List<EvviNorData> records) {
        this.stock = stock;
        this.records = records == null ? new ArrayList<>() : records;
        for (EvviNorData record : this.records) {
            maxNetIn = Math.max(maxNetIn, record.getNetin());
            minNetIn = Math.min(minNetIn, record.getNetin());
        }
    }

    public Stock getStock() {
        return stock;
    }

    public List<EvviNorData> getRecords() {
        return records;
    }

    public double getMaxNetIn() {
        return maxNetIn;
    }

    public double getMinNetIn() {
        return minNetIn;
    }

    public double getRange() {
        return maxNetIn - minNetIn;
    }

    /** The middle of the range, labelled halfway up the axis. */
    public double getAverage() {
        return (maxNetIn + minNetIn) / 2;
    }

    /** Values are drawn as they come; the formatter adds the units. */
    public double getScale() {
        return 1;
    }

    public String formatMax() {
        return QuoteFormatter.format(maxNetIn / getScale());
    }

    public String formatMin() {
        return QuoteFormatter.format(minNetIn / getScale());
    }

    public String formatAverage() {
        return QuoteFormatter.format(getAverage() / getScale());
    }
}
