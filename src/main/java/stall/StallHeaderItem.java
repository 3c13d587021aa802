package stall;

/** The order book's header row: how many levels are shown. */
public class StallHeaderItem {
    private final int count;

    public StallHeaderItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
