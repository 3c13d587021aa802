/*
 * Maps a listing status to its wire number and back: getValue gives the number written out, and
 * the nested adapter's decoding asks fromValue, which scans the constants for a matching number.
 */
package securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Listing status of a security (Wire enum). A number without a constant here stays in the
 * message's unknown fields.
 */
public enum ListStatus implements WireEnum {
    LS_NONE(0);

    public static final ProtoAdapter<ListStatus> ADAPTER = new ListStatusAdapter();

    private final int value;

    ListStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * values() returns a fresh array on each call; with LS_NONE the only constant, 0 gives LS_NONE
     * and any other number, e.g. 7, gives null.
     */
    public static ListStatus fromValue(int value) {
        for (ListStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }

    /**
     * Hands decoding to the enum's own lookup, so the adapter and direct callers of fromValue
     * agree on which numbers are known.
     */
    private static final class ListStatusAdapter extends EnumAdapter<ListStatus> {
        ListStatusAdapter() {
            super(ListStatus.class);
        }

        @Override
        protected ListStatus fromValue(int value) {
            return ListStatus.fromValue(value);
        }
    }
}
