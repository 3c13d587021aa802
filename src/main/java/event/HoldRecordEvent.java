package event;

/**
 * Posted on the RxBus with the number of holdings a market's hold list shows.
 */
public class HoldRecordEvent {
    private final String market;
    private final int holdCount;

    public HoldRecordEvent(String market, int holdCount) {
        this.market = market;
        this.holdCount = holdCount;
    }

    public String getMarket() {
        return market;
    }

    public int getHoldCount() {
        return holdCount;
    }
}
