package app.event;

/**
 * Posted on the RxBus when a row of the warrants' outstanding-ratio table is tapped: the kind of
 * warrant to list (4 for the row's flag 4, else 3) and the row's price range, as texts.
 */
public class BytesBase {
    public final int type;
    public final String lowerPrice;
    public final String upperPrice;

    public BytesBase(int type, String lowerPrice, String upperPrice) {
        this.type = type;
        this.lowerPrice = lowerPrice;
        this.upperPrice = upperPrice;
    }
}
