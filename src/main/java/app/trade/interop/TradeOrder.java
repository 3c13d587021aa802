/*
 * Holds an order's prices, status, quantity, timestamps, side and currency, and moves them between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with the same types, because a Parcel carries no field names. CREATOR is what
 * the platform uses to rebuild instances.
 */
package app.trade.interop;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeOrder implements Parcelable {

    private double avgPrice;
    private double limitPrice;
    private double stopPrice;
    private double triggerPrice;
    private double lastPrice;
    private int status;
    private int quantity;
    private long createTime;
    private long updateTime;
    private int side;
    private int currency;

    /**
     * Leaves every field at zero until the setters fill it.
     */
    public TradeOrder(){

    }

    /**
     * Reads the eleven fields in exactly the order writeToParcel writes them: five doubles, then
     * two ints, two longs and two ints. Reordering either side shifts every later value.
     */
    protected TradeOrder(Parcel in) {
        avgPrice = in.readDouble();
        limitPrice = in.readDouble();
        stopPrice = in.readDouble();
        triggerPrice = in.readDouble();
        lastPrice = in.readDouble();
        status = in.readInt();
        quantity = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        side = in.readInt();
        currency = in.readInt();
    }

    /**
     * Lets the platform rebuild orders from a Parcel, either one at a time or as arrays.
     */
    public static final Creator<TradeOrder> CREATOR = new Creator<TradeOrder>() {
        @Override
        public TradeOrder createFromParcel(Parcel in) {
            return new TradeOrder(in);
        }

        @Override
        public TradeOrder[] newArray(int size) {
            return new TradeOrder[size];
        }
    };

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setTriggerPrice(double triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(avgPrice);
        dest.writeDouble(limitPrice);
        dest.writeDouble(stopPrice);
        dest.writeDouble(triggerPrice);
        dest.writeDouble(lastPrice);
        dest.writeInt(status);
        dest.writeInt(quantity);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(side);
        dest.writeInt(currency);
    }
}
