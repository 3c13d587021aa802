/*
 * Lists three direction constants, each tied to a fixed wire number that getValue reports for
 * encoding; the nested adapter, exposed as SERIALIZER, turns numbers read from the wire back into
 * constants through fromValue.
 */
package quote;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

public enum KdDirection implements WireEnum {
    KD_NONE(0), KD_FORWARD(1), KD_BACKWARD(2);
    public static final EnumAdapter<KdDirection> SERIALIZER = new KdDirectionAdapter();
    private final int value;

    private KdDirection(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class KdDirectionAdapter extends EnumAdapter<KdDirection> {
        KdDirectionAdapter() {
            super(KdDirection.class);
        }

        @Override
        protected KdDirection fromValue(int value) {
            return KdDirection.fromValue(value);
        }
    }

    /**
     * Maps 0, 1 and 2 to their constants and returns null for any other number, so callers must
     * handle null.
     */
    public static KdDirection fromValue(int value) {
        switch (value) {
            case 0:
                return KD_NONE;
            case 1:
                return KD_FORWARD;
            case 2:
                return KD_BACKWARD;
            default:
                return null;
        }
    }
}
