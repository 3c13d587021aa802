/*
 * Maps a second-level security type to its wire number and back: getValue supplies the number on
 * encoding, and decoding through the adapter resolves numbers with fromValue's scan.
 */
package securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Second-level security type (Wire enum). A number without a constant here stays in the
 * message's unknown fields.
 */
public enum Type2 implements WireEnum {
    ST2_NONE(0);

    public static final ProtoAdapter<Type2> ADAPTER = new Type2Adapter();

    private final int value;

    Type2(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * A linear scan over a fresh values() array; ST2_NONE being the sole constant, 0 gives
     * ST2_NONE and every other number gives null.
     */
    public static Type2 fromValue(int value) {
        for (Type2 status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }

    /**
     * Delegates to the static lookup so the adapter and fromValue resolve numbers the same way.
     */
    private static final class Type2Adapter extends EnumAdapter<Type2> {
        Type2Adapter() {
            super(Type2.class);
        }

        @Override
        protected Type2 fromValue(int value) {
            return Type2.fromValue(value);
        }
    }
}
