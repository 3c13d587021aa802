/*
 * Turns a stream's records into net inflow bounds for display. The constructor reverses the list
 * returned by getDatas in place, takes the bounds from the extreme records, then widens them so
 * that min is at most 0 and max at least 0. The scale is fixed at 1, so the format methods divide
 * by 1 before handing the value to QuoteFormatter.
 */
package evvinor;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.EvviNorData;
import com.yx.quote.domainmodel.stream.EvviNorStream;

import java.util.Collections;
import java.util.List;

import app.finance.QuoteFormatter;

public class EvviNorSummary {
    private double minNetIn;
    private double maxNetIn;
    private float scale = 1.0f;
    private List<EvviNorData> records;
    private Stock stock;

    public EvviNorSummary(EvviNorStream stream) {
        records = stream.getDatas();
        if (records != null) {
            Collections.reverse(records);
        }
        scale = 1.0F;
        stock = Stock.newStock(stream.getId());
        if (records != null && !records.isEmpty()) {
            // Picks the extreme records by EvviNorData's natural ordering and takes their net
            // inflow; with no records both bounds stay 0.0.
            maxNetIn = Collections.max(records).getNetin();
            minNetIn = Collections.min(records).getNetin();
        }
        this.clampNetIn();
    }

    // Keeps zero inside the [min, max] range.
    private void clampNetIn() {
        if (this.minNetIn > 0.0D) {
            this.minNetIn = 0.0D;
        }

        if (this.maxNetIn < 0.0D) {
            this.maxNetIn = 0.0D;
        }

    }

    public double getAverage() {
        // Returns 0 when the bounds straddle zero and their midpoint otherwise; after clamping,
        // the midpoint case needs one bound at 0. Example: min 0 and max 20 give 10, while min -5
        // and max 20 give 0.
        return this.minNetIn < 0.0D && this.maxNetIn > 0.0D ? 0.0D : (this.maxNetIn + this.minNetIn) / 2.0D;
    }

    public double getRange() {
        // This is never negative once clamped, and it is 0 when there are no records.
        return this.maxNetIn - this.minNetIn;
    }

    public Stock getStock() {
        return this.stock;
    }

    public String formatMax() {
        return QuoteFormatter.format(this.getMaxNetIn() / (double) this.scale);
    }

    public String formatMin() {
        return QuoteFormatter.format(this.getMinNetIn() / (double) this.scale);
    }

    public String formatAverage() {
        return QuoteFormatter.format(this.getAverage() / (double) this.scale);
    }

    public List<EvviNorData> getRecords() {
        return this.records;
    }

    public double getMinNetIn() {
        return this.minNetIn;
    }

    public double getMaxNetIn() {
        return this.maxNetIn;
    }

    public float getScale() {
        return this.scale;
    }
}
