/*
 * Opens the IPO tier popup on a three-tier offer. It checks which rows are enabled, checked and
 * drawn in the fall colour, and which tier a tap hands to the listener. Cash subscriptions are
 * expected to cover a tier's amount plus the booking fee. Financed ones need only the tier's
 * leastCash.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.IpoInfo;
import com.fentalor.stock.utils.ResourceUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IPO subscription screen's tier popup: which tiers the cash covers, which can be chosen, the choice handed on. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeConfirmPopupTest {
    /**
     * An instance field, and JUnit creates a fresh instance per test. Each test therefore gets its
     * own tiers, and the first test's setSelectable(false) does not reach the second.
     */
    private final IpoInfo ipo = new Gson().fromJson("{\"moneyType\":2,\"bookingFee\":100,\"qtyAndCharges\":["
            + "{\"shared_applied\":500,\"applied_amount\":3000,\"leastCash\":300},"
            + "{\"shared_applied\":1000,\"applied_amount\":6000,\"leastCash\":600},"
            + "{\"shared_applied\":2000,\"applied_amount\":12000,\"leastCash\":1200}]}", IpoInfo.class);

    private LinearLayout rows(SubscribeConfirmPopup popup) {
        // The popup's content is a ScrollView whose single child holds one row per tier, in tier
        // order.
        return (LinearLayout) ((ScrollView) popup.getContentView()).getChildAt(0);
    }

    @Test
    public void cashTiersAboveTheCashAreMarkedAndTheChoiceIsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ipo.getQtyAndCharges().get(0).setSelectable(false);
        // Tier 1 is passed as the current choice and 6100 as the cash, exactly 6000 plus the fee
        // of 100.
        SubscribeConfirmPopup popup = new SubscribeConfirmPopup(activity, ipo, null, ipo.getQtyAndCharges().get(1), 6100, "1");
        IpoInfo.QtyAndCharge[] chosen = new IpoInfo.QtyAndCharge[1];
        popup.setOnChargeSelectedListener(c -> chosen[0] = c);
        LinearLayout rows = rows(popup);
        assertEquals(3, rows.getChildCount());
        CheckedTextView first = (CheckedTextView) rows.getChildAt(0), second = (CheckedTextView) rows.getChildAt(1),
                third = (CheckedTextView) rows.getChildAt(2);
        // below a financed subscription being modified: not to be chosen
        assertFalse(first.isEnabled());
        assertTrue(second.isChecked() && !third.isChecked());
        // 6000 and the fee of 100 are covered; 12000 is not
        int fall = ResourceUtils.getColor(R.color.fall);
        assertTrue(second.getCurrentTextColor() != fall);
        // 12000 plus 100 is 12100, which is above 6100, so the third row takes the fall colour.
        assertEquals(fall, third.getCurrentTextColor());

        third.performClick();
        // The very tier object from the offer is handed on.
        assertSame(ipo.getQtyAndCharges().get(2), chosen[0]);
    }

    @Test
    public void financedTiersNeedOnlyTheirLeastCash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No current choice is passed. With 1200 cash, the third tier's leastCash of 1200 is just
        // covered, whereas its cash cost of 12100 would not be.
        SubscribeConfirmPopup popup = new SubscribeConfirmPopup(activity, ipo, null, null, 1200, "2");
        assertTrue(((CheckedTextView) rows(popup).getChildAt(2)).getCurrentTextColor() != ResourceUtils.getColor(R.color.fall));
    }
}
