package stall;

/**
 * One level of the order book: the bid and ask price, size and text colour.
 */
public class StallRowItem {
    private Double bidPrice;
    private Double bidSize;
    private Double askPrice;
    private Double askSize;
    private int bidColor;
    private int askColor;
    /** The quote level the row shows (a PositionItem, or a CryptosPositionItem with its own texts). */
    private Object item;

    public Double getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(Double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public Double getBidSize() {
        return bidSize;
    }

    public void setBidSize(Double bidSize) {
        this.bidSize = bidSize;
    }

    public Double getAskPrice() {
        return askPrice;
    }

    public void setAskPrice(Double askPrice) {
        this.askPrice = askPrice;
    }

    public Double getAskSize() {
        return askSize;
    }

    public void setAskSize(Double askSize) {
        this.askSize = askSize;
    }

    public int getBidColor() {
        return bidColor;
    }

    public void setBidColor(int bidColor) {
        this.bidColor = bidColor;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public int getAskColor() {
        return askColor;
    }

    public void setAskColor(int askColor) {
        this.askColor = askColor;
    }
}
