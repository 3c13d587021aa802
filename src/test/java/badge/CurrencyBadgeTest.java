/*
 * Applies the currency style with "HKD" to a plain TextView and checks that a TextBadgeDrawable
 * sits in the left compound drawable, then that clearCurrencyStyle empties that slot.
 */
package badge;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fentalor.stock.module.trade.hold.view.TextBadgeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrencyBadgeTest {

    @Test
    public void theCurrencyBadgeGoesLeftOfTheTextAndClearingRemovesIt() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());

        CurrencyBadgeKt.applyCurrencyStyle(view, "HKD");
        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left slot.
        assertTrue(view.getCompoundDrawables()[0] instanceof TextBadgeDrawable);

        CurrencyBadgeKt.clearCurrencyStyle(view);
        assertNull(view.getCompoundDrawables()[0]);
    }
}
