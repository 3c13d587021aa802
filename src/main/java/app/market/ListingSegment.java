/*
 * Gives each listing segment a small integer code for use as a Wire protobuf enum. getValue writes
 * the code, and the adapter reads it back through fromCode, which returns null for any code it
 * does not list.
 */
package app.market;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.EnumAdapter;
import com.squareup.wire.WireEnum;

// 上市板块
public enum ListingSegment implements WireEnum {

    LS_NONE(0),
    LS_MAIN(0x01),
    LS_SMEB(0x02),
    LS_GEMB(0x03),
    LS_STB(0x04),
    LS_CATALIST(0x05),
    /**
     * 0x0000000C is 12; fromCode matches the same number as 0xC.
     */
    LS_STAR(0x0000000C),
    LS_NASD(0x15),
    LS_ETS(0x16),
    ;

    public static final EnumAdapter<ListingSegment> ADAPTER = new ListingSegmentAdapter();

    private final int value;

    ListingSegment(int value) {
        this.value = value;
    }

    /**
     * Maps a code back to its constant. For example, 0x15 (21) gives LS_NASD and 22 gives LS_ETS.
     * Codes 6 to 11 and 13 to 20 fall through to null, which the Wire adapter reports as an
     * unknown constant.
     */
    public static ListingSegment fromCode(int value) {
        switch (value) {
            case 0:
                return LS_NONE;
            case 1:
                return LS_MAIN;
            case 2:
                return LS_SMEB;
            case 3:
                return LS_GEMB;
            case 4:
                return LS_STB;
            case 5:
                return LS_CATALIST;
            case 0x15:
                return LS_NASD;
            case 0xC:
                return LS_STAR;
            case 0x16:
                return LS_ETS;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }

    private static final class ListingSegmentAdapter extends EnumAdapter<ListingSegment> {
        ListingSegmentAdapter() {
            super(ListingSegment.class);
        }

        @Override
        protected ListingSegment fromValue(int value) {
            return ListingSegment.fromCode(value);
        }
    }
}
