package stockgroup;

/**
 * Posted on the RxBus when the watchlist's groups or their stocks change.
 */
public class OptStockGroupChangedEvent {
}
