package app.push2;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The data type of a K-line or tick push. Only the default, 0, is named by the code; the push messages keep any other number as
 * an unknown field.
 */
public enum DataType implements WireEnum {
    Normal(0);

    public static final ProtoAdapter<DataType> ADAPTER = new EnumAdapter<DataType>(DataType.class) {
        @Override
        protected DataType fromValue(int value) {
            return DataType.fromValue(value);
        }
    };

    private final int value;

    DataType(int value) {
        this.value = value;
    }

    public static DataType fromValue(int value) {
        return value == 0 ? Normal : null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
