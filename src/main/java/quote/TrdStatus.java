/*
 * Gives Wire the trading status constants for decoding and encoding quotes; TS_UNKNOWN, value 0,
 * is the only one.
 */
package quote;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Trading status of a quote (Wire enum). A number without a constant here stays in the
 * message's unknown fields.
 */
public enum TrdStatus implements WireEnum {
    TS_UNKNOWN(0);

    public static final ProtoAdapter<TrdStatus> ADAPTER = new TrdStatusAdapter();

    private final int value;

    TrdStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for a matching value, so any number but 0 gives null, which Wire's
     * EnumAdapter takes as a number without a constant.
     */
    public static TrdStatus fromValue(int value) {
        for (TrdStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }

    private static final class TrdStatusAdapter extends EnumAdapter<TrdStatus> {
        TrdStatusAdapter() {
            super(TrdStatus.class);
        }

        @Override
        protected TrdStatus fromValue(int value) {
            return TrdStatus.fromValue(value);
        }
    }
}
