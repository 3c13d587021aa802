package app.securities;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * A security's special-treatment status in {@link SecuInfo}. Only the default, 0, is named by the code; any other number
 * is kept as an unknown field of the message.
 */
public enum StcStatus implements WireEnum {
    STC_NONE(0);

    public static final ProtoAdapter<StcStatus> ADAPTER = new EnumAdapter<StcStatus>(StcStatus.class) {
        @Override
        protected StcStatus fromValue(int value) {
            return value == 0 ? STC_NONE : null;
        }
    };

    private final int value;

    StcStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
