package stockgroup;

/** Posted on the RxBus when the watchlist groups change. */
public class OptStockGroupChangedEvent {
}
