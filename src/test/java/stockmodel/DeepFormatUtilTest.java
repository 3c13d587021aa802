/*
 * Checks DeepFormatUtil.calcBidColor over five bid levels: rows at an equal price share a colour,
 * and once the three colours run out, later levels keep the last one.
 */
package stockmodel;

import static org.junit.Assert.assertEquals;

import com.yx.quote.domainmodel.model.quote.data.DeepOrderQuoteData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.Pair;

public class DeepFormatUtilTest {

    /**
     * Only bid.price is filled in, the one value these rows differ by.
     */
    private static DeepOrderQuoteData.DeepOrder row(double bidPrice) {
        DeepOrderQuoteData.DeepOrder order = new DeepOrderQuoteData.DeepOrder();
        order.bid = new DeepOrderQuoteData.OrderSide();
        order.bid.price = bidPrice;
        return order;
    }

    @Test
    public void rowsAtOnePriceShareAColourAndLevelsPastTheColoursTakeTheLast() {
        List<DeepOrderQuoteData.DeepOrder> rows = new ArrayList<>();
        for (double price : new double[]{10.0, 10.0, 9.9, 9.8, 9.7}) {
            rows.add(row(price));
        }
        int[] colors = {1, 2, 3};
        Integer next = null;
        int[] got = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            Pair<Integer, Integer> result = DeepFormatUtil.calcBidColor(rows.get(i), i, rows, colors, next);
            // The first value of the result plus one is passed back as the next index, so each
            // call continues from the one before; the first call gets null. Prices 10.0, 10.0,
            // 9.9, 9.8, 9.7 give colours 1, 1, 2, 3, 3.
            next = result.getFirst() + 1;
            got[i] = result.getSecond();
        }
        assertEquals("[1, 1, 2, 3, 3]", java.util.Arrays.toString(got));
    }
}
