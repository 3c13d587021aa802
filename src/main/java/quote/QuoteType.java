/*
 * Gives Wire the quote type constants for decoding and encoding pushes; QT_NONE, value 0, is the
 * only one.
 */
package quote;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Quote type of a push (Wire enum). A number without a constant here stays in the
 * message's unknown fields.
 */
public enum QuoteType implements WireEnum {
    QT_NONE(0);

    public static final ProtoAdapter<QuoteType> ADAPTER = new QuoteTypeAdapter();

    private final int value;

    QuoteType(int value) {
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
    public static QuoteType fromValue(int value) {
        for (QuoteType status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }

    private static final class QuoteTypeAdapter extends EnumAdapter<QuoteType> {
        QuoteTypeAdapter() {
            super(QuoteType.class);
        }

        @Override
        protected QuoteType fromValue(int value) {
            return QuoteType.fromValue(value);
        }
    }
}
