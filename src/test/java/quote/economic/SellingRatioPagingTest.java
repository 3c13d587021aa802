/*
 * Checks that SellingRatioPresenter merges two overlapping pages of selling-ratio data into
 * EconomicView by day, and that the chart reports the merged range. Each page is parsed from JSON
 * and passed to addData. The test then polls the view's shared entryMap until it holds the
 * expected number of days, and drains the main looper so the posted render runs. The last visible
 * range reported to the listener is checked after the second page.
 */
package quote.economic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.view.economic.EconomicView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kline.KLineEntry;

@RunWith(RobolectricTestRunner.class)
public class SellingRatioPagingTest {

    @Test
    public void anOlderPageMergesByDayAndTheChartReportsTheNewRange() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EconomicView view = new EconomicView(activity, null);
        // The presenters post the render through the view, which runs once it is attached.
        activity.setContentView(view);
        // Each callback is recorded in order, so the final element is the range reported after the
        // second page.
        List<int[]> ranges = new ArrayList<>();
        view.setOnKLineListener(new EconomicView.OnKLineListener() {
            @Override
            public void onCrossChanged(int index, KLineEntry first, KLineEntry last, boolean crossRight) {
            }

            @Override
            public void onVisibleRangeChanged(int first, int last, int count, boolean leftReached) {
                ranges.add(new int[]{first, last, count});
            }
        });
        SellingRatioPresenter presenter = new SellingRatioPresenter(view);

        presenter.addData(page("[{date:20240103,ratio:1500,price:5100},{date:20240102,ratio:1234,price:5000}]"));
        awaitDays(view, 2);
        // This page repeats 20240102 and adds the older 20240101, so the map grows from 2 to 3
        // days rather than 4.
        presenter.addData(page("[{date:20240102,ratio:1300,price:5000},{date:20240101,ratio:900,price:4900}]"));
        awaitDays(view, 3);

        // The day sent twice keeps the later page's figures, scaled by 10^priceBase.
        assertEquals(13.0, view.entryMap.get(20240102L).ratio, 1e-9);
        // For example, the price 5000 from the second page over 10^2 gives 50.0, just as 1300 gave
        // 13.0.
        assertEquals(50.0, view.entryMap.get(20240102L).price, 1e-9);
        int[] range = ranges.get(ranges.size() - 1);
        // The count is 3 and the last visible index is 2, which is the final of the three merged
        // days.
        assertEquals(3, range[2]);
        assertEquals(2, range[1]);
    }

    private static SellingRatioResponse page(String list) {
        // Gson parses these unquoted keys in its default lenient mode; hasMore is true on every
        // page.
        return new Gson().fromJson("{priceBase:2,hasMore:true,list:" + list + "}", SellingRatioResponse.class);
    }

    /** Merging runs on the app's thread pool, the render is posted to the main looper. */
    private static void awaitDays(EconomicView view, int days) throws InterruptedException {
        // The loop polls up to 200 times at 10 ms, about 2 s, under the map's lock; on timeout it
        // simply falls through to the asserts.
        for (int i = 0; i < 200; i++) {
            synchronized (view.entryMap) {
                if (view.entryMap.size() == days) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
