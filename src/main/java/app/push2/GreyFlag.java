package app.push2;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The data type of a time-sharing push. Only the default, 0, is named by the code; the push messages keep any other number as
 * an unknown field.
 */
public enum GreyFlag implements WireEnum {
    Normal(0);

    public static final ProtoAdapter<GreyFlag> ADAPTER = new EnumAdapter<GreyFlag>(GreyFlag.class) {
        @Override
        protected GreyFlag fromValue(int value) {
            return GreyFlag.fromValue(value);
        }
    };

    private final int value;

    GreyFlag(int value) {
        this.value = value;
    }

    public static GreyFlag fromValue(int value) {
        return value == 0 ? Normal : null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
