/*
 * Gives each market constant an integer code for use as a Wire protobuf enum. getValue supplies
 * the code on encode, and MarketAdapter decodes through fromCode. The constant names are
 * lowercase, so name() and MarketStatus.toString print them that way, for example "market=us".
 */
package app.market;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

/**
 * Represents a specific financial market.
 */
public enum Market implements WireEnum {
    none(0),
    sh(1),
    sz(2),
    hk(3),
    us(4),
    sg(5),
    hkfuture(11),
    usoption(12),

    cryptos(13),
    fx(14),
    usidxop(15),
    usovernight(16),
    my(17),
    cfdfut(18),
    cfdcrypto(19),

    cryptoosl(20),
    cryptohash(21),
    cryptobn(22),
    ;

    public static final EnumAdapter<Market> ADAPTER = new MarketAdapter();

    private final int value;

    Market(int value) {
        this.value = value;
    }

    /**
     * Known codes are 0 to 5 and 11 to 22. Any other code, such as 7, returns null, and Wire turns
     * that into EnumConstantNotFoundException. A new constant needs a case here as well as a
     * declaration.
     */
    public static Market fromCode(int value) {
        switch (value) {
            case 0:
                return none;
            case 1:
                return sh;
            case 2:
                return sz;
            case 3:
                return hk;
            case 4:
                return us;
            case 5:
                return sg;
            case 11:
                return hkfuture;
            case 12:
                return usoption;
            case 13:
                return cryptos;
            case 14:
                return fx;
            case 15:
                return usidxop;
            case 16:
                return usovernight;
            case 17:
                return my;
            case 18:
                return cfdfut;
            case 19:
                return cfdcrypto;
            case 20:
                return cryptoosl;
            case 21:
                return cryptohash;
            case 22:
                return cryptobn;

            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        // Returns the code written on the wire. For example, hkfuture writes 11, and fromCode(11)
        // returns hkfuture.
        return value;
    }

    /**
     * Sends decoding to fromCode, so fromCode alone decides which codes are accepted.
     */
    private static final class MarketAdapter extends EnumAdapter<Market> {
        MarketAdapter() {
            super(Market.class);
        }

        @Override
        protected Market fromValue(int value) {
            return Market.fromCode(value);
        }
    }
}
