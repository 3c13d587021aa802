package app.securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * A security's grey-market (pre-listing) flag in {@link SecuInfo}. Only the default, 0, is named by the code; any other number
 * is kept as an unknown field of the message.
 */
public enum GreyFlag implements WireEnum {
    GREY_NONE(0);

    public static final ProtoAdapter<GreyFlag> ADAPTER = new EnumAdapter<GreyFlag>(GreyFlag.class) {
        @Override
        protected GreyFlag fromValue(int value) {
            return value == 0 ? GREY_NONE : null;
        }
    };

    private final int value;

    GreyFlag(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
