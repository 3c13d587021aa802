/*
 * Shows a WarrantFilterPopup, picks a leverage option, types a strike-price range, and checks the
 * FilterBean passed to the callback on confirm. It then reopens the popup on that filter with the
 * minimum above the maximum. Nothing is sent, the popup stays shown, and a toast carries the
 * R.string.vq2 text.
 */
package app.warrant.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The warrant filter turns the picked bands and typed ranges into the screener's conditions; a
 * range whose minimum is above its maximum is refused with a notice and the filter stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class WarrantFilterPopupTest {

    @Test
    public void confirmSendsTheBandsAndRangesAndRefusesAnUpsideDownRange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WarrantRequest.FilterBean> sent = new ArrayList<>();
        // sent::add records each filter that gets through, so its size counts the successful
        // confirms.
        WarrantFilterPopup popup = new WarrantFilterPopup(activity, sent::add);
        popup.show(activity.getWindow().getDecorView(), new WarrantRequest.FilterBean());
        View content = popup.getContentView();

        GridView leverage = content.findViewById(R.id.pfh);
        // The third leverage option; the assertions below trace it to a band of 10000 to 50000 in
        // the bean.
        leverage.getAdapter().getView(2, null, leverage).findViewById(com.yx.basic.R.id.text).performClick();
        ((EditText) content.findViewById(R.id.j0)).setText("1.5");
        ((EditText) content.findViewById(R.id.j1)).setText("2");
        // taps within 500 ms of the clock's start count as repeats
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        content.findViewById(R.id.lan).performClick();
        assertEquals(1, sent.size());
        WarrantRequest.FilterBean filter = sent.get(0);
        assertEquals(10000, filter.leverage_ratio.low);
        assertEquals(50000, filter.leverage_ratio.up);
        // Typed strikes are kept times 10000: "1.5" becomes 15000 and "2" becomes 20000.
        assertEquals(15000, filter.strike_price.low);
        assertEquals(20000, filter.strike_price.up);
        // The premium range was never touched, so it stays null rather than becoming an empty
        // range.
        assertNull(filter.premium);
        // A confirm that passes closes the popup.
        assertFalse(popup.isShowing());

        // Reopens on the filter just sent; with a maximum of 2, a minimum of 3 makes the range
        // upside down.
        popup.show(activity.getWindow().getDecorView(), filter);
        ((EditText) content.findViewById(R.id.j0)).setText("3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        content.findViewById(R.id.lan).performClick();
        // Runs the work posted by the refused confirm so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry: the refused confirm sent nothing.
        assertEquals(1, sent.size());
        assertTrue(popup.isShowing());
        ArrayList<View> notice = new ArrayList<>();
        // The notice is found inside the toast's view by matching the R.string.vq2 text.
        ShadowToast.getLatestToast().getView().findViewsWithText(notice, activity.getString(R.string.vq2), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, notice.size());
    }
}
