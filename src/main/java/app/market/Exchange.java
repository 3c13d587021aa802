/*
 * Gives each exchange constant a fixed integer code so it can be read and written as a protobuf
 * enum through Wire. getValue supplies the code when encoding. ExchangeAdapter decodes by calling
 * fromCode, which switches on the code and returns the matching constant, or null for any code not
 * listed. Codes are grouped in separate ranges (0, 1xx, 2xx, 3xx, 4xx, 1000s, 2000s, 3000s,
 * 4000s), and a code between listed ones, such as 103, decodes to null.
 */
package app.market;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

public enum Exchange implements WireEnum {

    EXCHANGE_NONE(0),

    SSE(101),
    SZSE(102),
    NEEQ(111),

    HKEX(201),

    NASDAQ(301),
    NYSE(302),
    ARCA(303),
    AMEX(304),
    BATS(305),
    OTC(306),

    IEX(308),
    FINRA(309),
    EDGX(310),
    BZX(311),
    MEMX(312),
    BX(313),
    EDGA(314),
    PSX(315),
    BYX(316),
    NSX(317),
    MIAX(318),
    CHX(319),

    SGX(401),

    BURSA(402),

    AOE(1000),
    PHO(1001),
    PAO(1002),
    WCB(1003),
    ISO(1004),
    BOX(1005),
    OPQ(1006),
    NOX(1007),
    C2E(1008),
    BTX(1009),
    MIA(1010),
    NBZ(1011),
    ISZ(1012),
    ISJ(1013),
    BEX(1014),
    MPO(1015),
    MIX(1016),

    OTCPK(2000),
    OTCBB(2001),

    ALLETF(2002),

    CBOE(2003),


    ARCABOOK(2004),
    OPENBOOK(2005),
    TOTOLVIEW(2006),
    USCOMP(2007),
    OTCPKLV2(2008),

    DJI(3000),
    COMP(3001),
    SP500(3002),
    CED(3003),

    HASH(3998),
    OSL(3999),
    BN(4000),
    STONEX(4001),
    IGROUP(4002),
    IBEOS(4003),
    CRYPTO(4004),
    BULLION(4005),
    ;


    /**
     * One stateless adapter shared by every message adapter that encodes or decodes a field of
     * this type, MarketStatus among them.
     */
    public static final EnumAdapter<Exchange> ADAPTER = new ExchangeAdapter();

    /**
     * Fixed code for this constant; it is set once by the constructor and is what goes on the
     * wire.
     */
    private final int value;

    Exchange(int value) {
        this.value = value;
    }

    /**
     * This switch is the only place that turns a code back into a constant, so each new constant
     * needs a case here. Without one, its value encodes but decodes to null. Case order does not
     * matter to a switch, which is why 401 and 402 can sit among other ranges.
     */
    public static Exchange fromCode(int value) {
        switch (value) {
            case 0:
                return EXCHANGE_NONE;
            case 101:
                return SSE;
            case 102:
                return SZSE;
            case 111:
                return NEEQ;
            case 201:
                return HKEX;
            case 301:
                return NASDAQ;
            case 302:
                return NYSE;
            case 303:
                return ARCA;
            case 304:
                return AMEX;
            case 305:
                return BATS;
            case 306:
                return OTC;
            case 401:
                return SGX;
            case 308:
                return IEX;
            case 309:
                return FINRA;
            case 310:
                return EDGX;
            case 311:
                return BZX;
            case 312:
                return MEMX;
            case 313:
                return BX;
            case 314:
                return EDGA;
            case 315:
                return PSX;
            case 316:
                return BYX;
            case 317:
                return NSX;
            case 318:
                return MIAX;
            case 319:
                return CHX;
            case 1000:
                return AOE;
            case 1001:
                return PHO;
            case 1002:
                return PAO;
            case 1003:
                return WCB;
            case 1004:
                return ISO;
            case 1005:
                return BOX;
            case 1006:
                return OPQ;
            case 1007:
                return NOX;
            case 1008:
                return C2E;
            case 1009:
                return BTX;
            case 1010:
                return MIA;
            case 1011:
                return NBZ;
            case 1012:
                return ISZ;
            case 1013:
                return ISJ;
            case 1014:
                return BEX;
            case 1015:
                return MPO;
            case 1016:
                return MIX;
            case 2000:
                return OTCPK;
            case 2001:
                return OTCBB;
            case 2002:
                return ALLETF;
            case 2003:
                return CBOE;
            case 2004:
                return ARCABOOK;
            case 2005:
                return OPENBOOK;
            case 2006:
                return TOTOLVIEW;
            case 2007:
                return USCOMP;
            case 2008:
                return OTCPKLV2;
            case 3000:
                return DJI;
            case 3001:
                return COMP;
            case 3002:
                return SP500;
            case 3003:
                return CED;
            case 3998:
                return HASH;
            case 3999:
                return OSL;
            case 4000:
                return BN;
            case 4001:
                return STONEX;
            case 4002:
                return IGROUP;
            case 4003:
                return IBEOS;
            case 4004:
                return CRYPTO;
            case 4005:
                return BULLION;
            case 402:
                return BURSA;
            // Wire's EnumAdapter treats a null from fromValue as an unknown constant and throws
            // EnumConstantNotFoundException. MarketStatus decoding catches that exception and
            // keeps the raw code.
            default:
                return null;
        }
    }

    /**
     * Returns the code written on encode. For example, NYSE encodes as 302, and fromCode(302)
     * gives NYSE back.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Hands the enum class to EnumAdapter and sends decoding to fromCode, so the set of valid
     * codes on read is defined in a single place.
     */
    private static final class ExchangeAdapter extends EnumAdapter<Exchange> {
        ExchangeAdapter() {
            super(Exchange.class);
        }

        @Override
        protected Exchange fromValue(int value) {
            return Exchange.fromCode(value);
        }
    }
}
