/*
 * Lists three time-zone states, each carrying the wire number that getValue returns when a message
 * encodes it; SERIALIZER, the nested EnumAdapter, decodes numbers back into constants by
 * delegating to fromValue.
 */
package quote;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

public enum UsTimeZone implements WireEnum {
    US_UNKNOWN_TIME(0), US_SUMMER_TIME(1), US_WINTER_TIME(2);
    public static final EnumAdapter<UsTimeZone> SERIALIZER = new UsTimeZoneAdapter();
    private final int value;

    private UsTimeZone(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class UsTimeZoneAdapter extends EnumAdapter<UsTimeZone> {
        UsTimeZoneAdapter() {
            super(UsTimeZone.class);
        }

        @Override
        protected UsTimeZone fromValue(int value) {
            return UsTimeZone.fromValue(value);
        }
    }

    /**
     * Any number besides 0, 1 and 2, including negatives, yields null rather than an exception.
     */
    public static UsTimeZone fromValue(int value) {
        switch (value) {
            case 0:
                return US_UNKNOWN_TIME;
            case 1:
                return US_SUMMER_TIME;
            case 2:
                return US_WINTER_TIME;
            default:
                return null;
        }
    }
}
