/*
 * Maps a quote cell, identified by a string resource id, to what a renderer needs for a
 * WarrantQuoteItem: its text color, its preformatted display text and a numeric field index. All
 * three methods switch over the same set of ids independently, so a new cell id must be added to
 * each switch that should handle it. Unknown ids never fail; they fall back to the f7 color, an
 * empty string or index 1.
 */
package app.quote.render;

import com.cni.sec.hk.R;
import com.fentalor.stock.bean.market.WarrantQuoteItem;
import com.fentalor.stock.utils.ResourceUtils;

public class QuoteFieldMapper {

    /**
     * Only l8n and ltu take a per-item color (riseFallColor and accerLevel); every other id falls
     * out of the switch to the fixed f7 resource color.
     */
    public static int getColorValue(WarrantQuoteItem quoteItem, int cellName) {

        switch (cellName) {
            case R.string.l8n:
                return quoteItem.riseFallColor;
            case R.string.ltu:
                return quoteItem.accerLevel;
        }
        return ResourceUtils.getColor(R.color.f7);

    }

    /**
     * Returns the display text of the given cell for the quote item.
     */
    public static String getStringValue(WarrantQuoteItem quoteItem, int cellName) {

        // Each id returns one preformatted text field of the item, with v0m and v0x both giving
        // askText; an id not listed yields an empty string, never null.
        switch (cellName) {

            case R.string.l8n:
                return quoteItem.turnoverText;
            case R.string.l8z:
                return quoteItem.amountText;
            case R.string.lag:
                return quoteItem.bidText;
            case R.string.lae:
                return quoteItem.turnoverRateText;
            case R.string.phe:
                return quoteItem.tenDayText;
            case R.string.v1n:
                return quoteItem.peText;
            case R.string.l2y:
                return quoteItem.fiveDayText;
            case R.string.v1y:
                return quoteItem.openText;
            case R.string.v1z:
                return quoteItem.lowText;
            case R.string.v0m:
            case R.string.v0x:
                return quoteItem.askText;
            case R.string.v0j:
                return quoteItem.epsText;
            case R.string.ltu:
                return quoteItem.rangeText;
            case R.string.v1i:
                return quoteItem.prevCloseText;

            default:
                return "";
        }
    }

    /**
     * Ids map to fixed index numbers, v0m and v0x sharing 20; l8n has no case here although
     * getStringValue handles it, so it and any unknown id both return 1.
     */
    public static int getFieldIndex(int cellName) {
        switch (cellName) {
            case R.string.phe:
                return 62;
            case R.string.l8z:
                return 11;
            case R.string.lag:
                return 14;
            case R.string.lae:
                return 61;

            case R.string.l2y:
                return 16;

            case R.string.v1y:
                return 5;
            case R.string.v1z:
                return 4;
            case R.string.v0m:
            case R.string.v0x:
                return 20;
            case R.string.v0j:
                return 21;
            case R.string.ltu:
                return 15;
            case R.string.v1n:
                return 40;
            case R.string.v1i:
                return 10;
            default:
                return 1;
        }

    }

}
