/*
 * Two constants carried on the wire as the numbers 0 and 1, with a Wire adapter that maps integers
 * back to constants.
 */
package quote;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ExpiryDays implements WireEnum {

    ONE_DAY(0),
    FIVE_DAY(0x00000001);

    public static final ProtoAdapter<ExpiryDays> ADAPTER = new ExpiryDaysAdapter();

    private final int value;

    ExpiryDays(int value) {
        this.value = value;
    }

    /**
     * Return the constant for {@code value} or null.
     */
    public static ExpiryDays fromValue(int value) {
        // Any other number gives null, which Wire's EnumAdapter reports by throwing
        // EnumConstantNotFoundException.
        switch (value) {
            case 0: return ONE_DAY;
            case 1: return FIVE_DAY;
            default: return null;
        }
    }

    @Override
    public int getValue() {
        // The number written on the wire for this constant.
        return value;
    }

    private static final class ExpiryDaysAdapter extends EnumAdapter<ExpiryDays> {

        ExpiryDaysAdapter() {
            super(ExpiryDays.class);
        }

        @Override
        protected ExpiryDays fromValue(int value) {
            return ExpiryDays.fromValue(value);
        }

    }

}
