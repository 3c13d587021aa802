package event;

import com.yx.quote.domainmodel.model.Stock;

/**
 * Posted on the RxBus when a stock was picked (search, stock picker); null clears the choice.
 */
public class StockSelectedEvent {
    private final Stock stock;
    private boolean fromSearch;

    public StockSelectedEvent(Stock stock) {
        this.stock = stock;
    }

    public Stock getStock() {
        return stock;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }
}
