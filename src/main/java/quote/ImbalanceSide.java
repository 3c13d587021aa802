/*
 * Maps the four imbalance sides to fixed wire numbers 0 to 3, and its adapter turns a decoded
 * number back into a constant through forNumber.
 */
package quote;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.EnumAdapter;

public enum ImbalanceSide implements WireEnum {
    IMB_NONE(0),
    IMB_EQULE(1),
    IMB_BUY(2),
    IMB_SELL(3);

    private final int value;
    public static final ProtoAdapter<quote.ImbalanceSide> ADAPTER = new quote.ImbalanceSide.ImbalanceSideAdapter();

    private ImbalanceSide(int value) {
        this.value = value;
    }

    /**
     * This number is what goes on the wire, so changing a constant's value changes what encoded
     * data means.
     */
    @Override
    public int getValue() {
        return this.value;
    }

    public static quote.ImbalanceSide forNumber(int value) {
        switch(value) {
        case 0:
            return IMB_NONE;
        case 1:
            return IMB_EQULE;
        case 2:
            return IMB_BUY;
        case 3:
            return IMB_SELL;
        default:
            // Numbers outside 0 to 3 give null rather than an exception, which leaves the adapter
            // to treat them as unrecognised.
            return null;
        }
    }

    private static final class ImbalanceSideAdapter extends EnumAdapter<quote.ImbalanceSide> {
        ImbalanceSideAdapter() {
            super(ImbalanceSide.class);
        }

        @Override
        protected quote.ImbalanceSide fromValue(int value) {
            return quote.ImbalanceSide.forNumber(value);
        }
    }
}
