/*
 * Wire enum with 23 constants: NONE as 0 and 22 others whose codes are the distinct powers of two
 * from 1 (2^0) up to 2097152 (2^21). Codes map to constants through fromValue, and the adapter
 * uses that mapping to decode varints.
 */
package app.push2;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum PushType implements WireEnum {
    NONE(0),

    RT(1),

    TS(2),

    TK(4),

    KL(8),

    MS(16),

    CAP(32),

    CN(64),

    TSPRE(128),

    TSAFTER(256),

    TKPRE(512),

    TKAFTER(1024),

    OB(2048),

    OBCHART(4096),

    OBV2(8192),

    OBV2PRE(16384),

    OBV2AFTER(32768),

    OBV2NIGHT(65536),

    TKNIGHT(131072),

    TSNIGHT(262144),

    RT_PRE(524288),

    RT_AFTER(1048576),

    RT_NIGHT(2097152),
    ;

    public static final ProtoAdapter<PushType> ADAPTER = new PushTypeAdapter();

    private final int value;

    private PushType(int value) {
        this.value = value;
    }

    
    /**
     * Only exact single codes resolve. A combined number such as 3 (1 + 2) or an unlisted one such
     * as 3000 returns null.
     */
    public static PushType fromValue(int value) {
        switch (value) {
            case 0: return NONE;
            case 1: return RT;
            case 2: return TS;
            case 4: return TK;
            case 8: return KL;
            case 16: return MS;
            case 32: return CAP;
            case 64: return CN;
            case 128: return TSPRE;
            case 256: return TSAFTER;
            case 512: return TKPRE;
            case 1024: return TKAFTER;
            case 2048: return OB;
            case 4096: return OBCHART;
            case 8192: return OBV2;
            case 16384: return OBV2PRE;
            case 32768: return OBV2AFTER;
            case 65536: return OBV2NIGHT;
            case 131072: return TKNIGHT;
            case 262144: return TSNIGHT;
            case 524288: return RT_PRE;
            case 1048576: return RT_AFTER;
            case 2097152: return RT_NIGHT;
            default: return null;
        }
    }

    @Override public int getValue() {
        return value;
    }

    private static final class PushTypeAdapter extends EnumAdapter<PushType> {
        PushTypeAdapter() {
            super(PushType.class);
        }

        /**
         * When this returns null, Wire's EnumAdapter reports the value as an
         * EnumConstantNotFoundException instead of returning a constant.
         */
        @Override protected PushType fromValue(int value) {
            return PushType.fromValue(value);
        }
    }
}
