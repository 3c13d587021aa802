package stock.optional.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tip search shows when a stock is added to the watchlist. */
@RunWith(RobolectricTestRunner.class)
public class StockAddTipViewTest {

    @Test
    public void theTipNamesTheStockAndGoesAwayAfterTwoSeconds() throws Exception {
        RxAppCompatActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        StockAddTipView tip = new StockAddTipView(activity, null);

        tip.showTip("Tencent", Stock.newStock("hk", "00700"));
        View decor = activity.getWindow().getDecorView();
        TextView title = decor.findViewById(com.yx.basic.R.id.title);
        assertNotNull(title);
        assertEquals("Tencent was added to the watchlist", title.getText().toString());
        // without custom groups there is no "add to group" action
        assertEquals(View.GONE, decor.findViewById(com.cni.sec.hk.R.id.cl).getVisibility());

        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(decor.findViewById(com.yx.basic.R.id.title));
    }

    /** A screen of the app's kind (search and the watchlist lists are RxAppCompatActivity ones). */
    public static class Host extends RxAppCompatActivity {
    }
}
