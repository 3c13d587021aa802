package quote;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The K-line period of a KLPush. Only the default, 0, is named by the code; the push messages keep any other number as
 * an unknown field.
 */
public enum KtType implements WireEnum {
    KT_NONE(0);

    public static final ProtoAdapter<KtType> ADAPTER = new EnumAdapter<KtType>(KtType.class) {
        @Override
        protected KtType fromValue(int value) {
            return KtType.fromValue(value);
        }
    };

    private final int value;

    KtType(int value) {
        this.value = value;
    }

    public static KtType fromValue(int value) {
        return value == 0 ? KT_NONE : null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
