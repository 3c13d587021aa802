/*
 * Checks TradeInputViewV3's plus button and its guard against deleting a price's integer part.
 * Decimal mode is switched on through an attribute set that carries tiv_decimalMode.
 */
package com.fentalor.stock.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalor.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeInputViewV3Test {

    /**
     * Sends ACTION_DOWN then ACTION_UP at the same instant and at point (0,0), so the button's
     * touch handling runs instead of a bare performClick.
     */
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void plusSnapsAnOffGridPriceUpToTheNextUnitThenStepsByOneUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TradeInputViewV3 input = new TradeInputViewV3(activity, null);
        input.setStepAndUnit("0.5", "0.5");
        // 1.23 is not a multiple of 0.5, so the first press snaps it up to 1.5, the next multiple;
        // the second adds one unit, 1.5 + 0.5 = 2, shown without a decimal part.
        input.setText("1.23");

        press(input.findViewById(R.id.add_layout));
        assertEquals("1.5", input.getText());

        press(input.findViewById(R.id.add_layout));
        assertEquals("2", input.getText());
    }

    @Test
    public void plusOnAPriceMovesItByAFourDecimalUnitAndPastAThousand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet decimal = Robolectric.buildAttributeSet().addAttribute(R.attr.tiv_decimalMode, "true").build();
        TradeInputViewV3 price = new TradeInputViewV3(activity, decimal);
        price.setStepAndUnit("0.0001", "0.0001");
        // 0.5 + 0.0001 = 0.5001, with all four decimals kept.
        price.setText("0.5");
        press(price.findViewById(R.id.add_layout));
        assertEquals("0.5001", price.getText());

        price.setStepAndUnit("0.5", "0.5");
        // 999.5 + 0.5 = 1000, shown with no decimal part and no thousands separator.
        price.setText("999.5");
        press(price.findViewById(R.id.add_layout));
        assertEquals("1000", price.getText());
    }

    @Test
    public void deletingTheWholeIntegerPartOfAPriceIsRefusedAndKeepsThePrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet decimal = Robolectric.buildAttributeSet().addAttribute(R.attr.tiv_decimalMode, "true").build();
        TradeInputViewV3 price = new TradeInputViewV3(activity, decimal);
        price.setText("12.5");

        // "12" selected and deleted would leave ".5", which is no price
        price.getEditText().getText().delete(0, 2);

        // The text is expected back unchanged, so the deletion is undone, not left as ".5".
        assertEquals("12.5", price.getText());
    }
}
