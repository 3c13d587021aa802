/*
 * Gives each market session constant an integer code so it can be carried as a Wire protobuf enum,
 * mainly in the status field of MarketStatus. The constants declare their codes in hex, while
 * fromCode switches on the same numbers written in decimal. The adapter relies on fromCode to read
 * a code back, and any code fromCode lacks decodes as unknown.
 */
package app.market;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

public enum MarketSession implements WireEnum {

    // 行情时段
    MS_UNKNOWN(0),

    /**
     * Codes are written in hex here. 0x14 to 0x1B are 20 to 27, 0x1F to 0x21 are 31 to 33, 0x29
     * and 0x2A are 41 and 42, 0x33 to 0x39 are 51 to 57, 0x3D and 0x3E are 61 and 62, and 0x47 and
     * 0x48 are 71 and 72.
     */
    MS_START(0x01),
    MS_OPEN_CALL(0x02),
    MS_BLOCKING(0x03),
    MS_TRADING(0x04),
    MS_BREAK(0x05),
    MS_CLOSE_CALL(0x06),
    MS_CLOSE(0x07),

    MS_OC_ORDER_INPUT(0x14),
    MS_OC_PRE_ORDER_MATCH(0x15),
    MS_OC_ORDER_MATCH(0x16),

    MS_CC_REF_PRICE_FIXING(0x17),
    MS_CC_ORDER_INPUT(0x18),
    MS_CC_NO_CANCEL(0x19),
    MS_CC_RANDOM_CLOSING(0x1A),
    MS_CC_ORDER_MATCH(0x1B),

    MS_PRE_HOURS(0x1F),
    MS_AFTER_HOURS(0x20),
    MS_NIGHT_HOURS(0x21),

    MS_NIGHT_OPEN(0x29),
    MS_NIGHT_END(0x2A),

    MS_FUTURE_DAY_OPEN(0x33),
    MS_FUTURE_DAY_BREAK(0x34),
    MS_FUTURE_DAY_CLOSE(0x35),
    MS_FUTURE_DAY_WAIT_FOROPEN(0x36),
    MS_GREY_PRE_OPEN(0x37),
    MS_GREY_OPEN(0x38),
    MS_GREY_AFTER_OPEN(0x39),

    MS_KC_MATCHING_PERIOD(0x3D),
    MS_KC_FIXED_PRICE_TRADING(0x3E),

    MS_GTH_HOURS(0x47),
    MS_CTH_HOURS(0x48),

    ;

    public static final EnumAdapter<MarketSession> ADAPTER = new MarketSessionAdapter();

    private final int value;

    MarketSession(int value) {
        this.value = value;
    }

    /**
     * Each case must equal the decimal form of a declared hex code, or that session cannot be
     * decoded. For example, MS_PRE_HOURS is 0x1F, so case 31 returns it, and MS_KC_MATCHING_PERIOD
     * is 0x3D, matched by case 61. The cases do not follow declaration order, which a switch does
     * not need.
     */
    public static MarketSession fromCode(int value) {
        switch (value) {
            case 0:
                return MS_UNKNOWN;
            case 1:
                return MS_START;
            case 2:
                return MS_OPEN_CALL;
            case 3:
                return MS_BLOCKING;
            case 4:
                return MS_TRADING;
            case 5:
                return MS_BREAK;
            case 6:
                return MS_CLOSE_CALL;
            case 7:
                return MS_CLOSE;
            case 31:
                return MS_PRE_HOURS;
            case 32:
                return MS_AFTER_HOURS;
            case 33:
                return MS_NIGHT_HOURS;
            case 20:
                return MS_OC_ORDER_INPUT;
            case 21:
                return MS_OC_PRE_ORDER_MATCH;
            case 22:
                return MS_OC_ORDER_MATCH;
            case 23:
                return MS_CC_REF_PRICE_FIXING;
            case 24:
                return MS_CC_ORDER_INPUT;
            case 25:
                return MS_CC_NO_CANCEL;
            case 26:
                return MS_CC_RANDOM_CLOSING;
            case 27:
                return MS_CC_ORDER_MATCH;
            case 41:
                return MS_NIGHT_OPEN;
            case 42:
                return MS_NIGHT_END;
            case 61:
                return MS_KC_MATCHING_PERIOD;
            case 62:
                return MS_KC_FIXED_PRICE_TRADING;
            case 51:
                return MS_FUTURE_DAY_OPEN;
            case 52:
                return MS_FUTURE_DAY_BREAK;
            case 53:
                return MS_FUTURE_DAY_CLOSE;
            case 54:
                return MS_FUTURE_DAY_WAIT_FOROPEN;
            case 55:
                return MS_GREY_PRE_OPEN;
            case 56:
                return MS_GREY_OPEN;
            case 57:
                return MS_GREY_AFTER_OPEN;
            case 71:
                return MS_GTH_HOURS;
            case 72:
                return MS_CTH_HOURS;
            default:
                // Any code not listed, such as 8 or 34, returns null. Wire then raises
                // EnumConstantNotFoundException, which MarketStatus.decode stores as an unknown
                // field.
                return null;
        }
    }

    @Override
    public int getValue() {
        // Returns the declared code. For example, MS_CLOSE_CALL encodes as 6.
        return value;
    }

    /**
     * Wire adapter for this enum; decoding goes through fromCode.
     */
    private static final class MarketSessionAdapter extends EnumAdapter<MarketSession> {
        MarketSessionAdapter() {
            super(MarketSession.class);
        }

        @Override
        protected MarketSession fromValue(int value) {
            return MarketSession.fromCode(value);
        }
    }
}
