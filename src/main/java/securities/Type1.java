/*
 * Maps a first-level security type to its wire number and back: getValue supplies the number on
 * encoding, and the adapter's decoding relies on fromValue's scan of the constants.
 */
package securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * First-level security type (Wire enum). A number without a constant here stays in the
 * message's unknown fields.
 */
public enum Type1 implements WireEnum {
    ST1_NONE(0);

    public static final ProtoAdapter<Type1> ADAPTER = new Type1Adapter();

    private final int value;

    Type1(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * A linear scan over a fresh values() array; since ST1_NONE is the sole constant, only 0
     * resolves, and 3, say, yields null.
     */
    public static Type1 fromValue(int value) {
        for (Type1 status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }

    /**
     * Reuses the static lookup so decoded numbers resolve exactly as fromValue resolves them.
     */
    private static final class Type1Adapter extends EnumAdapter<Type1> {
        Type1Adapter() {
            super(Type1.class);
        }

        @Override
        protected Type1 fromValue(int value) {
            return Type1.fromValue(value);
        }
    }
}
