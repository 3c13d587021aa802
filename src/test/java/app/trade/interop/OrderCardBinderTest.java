/*
 * Inflates a smart-order card and fills it from an order parsed with Gson. It binds the card
 * through OrderCardBinder and checks the trailing-stop row and the edit view. It then clicks
 * R.id.v20 and reads the TradeConfig parcelled into the intent of the activity that click starts.
 */
package app.trade.interop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cni.sec.hk.R;
import com.fentalor.stock.databinding.ItemSmartOrderBinding;
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse;
import com.fentalor.stock.views.recycler.SlimViewHolder;
import com.google.gson.Gson;

import config.TradeConfig;
import viewholder.SlimViewOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A trailing-stop smart order's card (the smart order lists bind it with OrderCardBinder): its trigger
 * price is the highest price (stored in thousandths) less the trailing percentage, and editing it opens
 * the order screen on that strategy.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCardBinderTest {

    @Test
    public void aTrailingStopCardShowsItsTriggerPriceAndEditsItsStrategy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemSmartOrderBinding card = ItemSmartOrderBinding.inflate(LayoutInflater.from(activity));
        // Worked trigger: highestPrice 125000 in thousandths is 125, and a 0.04 trailing value is
        // 4 percent. So the trigger is 125 × (1 − 0.04) = 120, shown as "120".
        SmartOrderResponse.SmartOrderBean order = new Gson().fromJson("{\"id\":\"77\",\"market\":\"hk\",\"symbol\":\"00700\","
                + "\"symbolName\":\"Tencent Holdings\",\"entrustSide\":\"S\",\"entrustQty\":\"100\",\"conditionType\":\"13\","
                + "\"conditionValue\":\"0.04\",\"conditionValueType\":\"1\",\"highestPrice\":\"125000\",\"priceType\":\"5\",\"smartStatus\":\"0\"}",
                SmartOrderResponse.SmartOrderBean.class);

        OrderCardBinder.INSTANCE.bindSmartOrder(card, order, new SlimViewOps(new SlimViewHolder(card.getRoot())));
        assertEquals(View.VISIBLE, card.trTrackStopTriggerPrice.getVisibility());
        assertEquals("120", card.tvTrackStopTriggerPrice.getText().toString());
        assertEquals(View.VISIBLE, card.tvEdit.getVisibility());

        // Robolectric records the started activity instead of launching it, so
        // getNextStartedActivity returns the intent built by this click.
        card.getRoot().findViewById(R.id.v20).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        TradeConfig config = next.getParcelableExtra("DATA_TRADE_CONFIG");
        assertEquals("77", config.getSmartOrderItem().getOrderId());
        // The edit screen gets the highest price back in whole units (125) and the trailing value
        // as a percentage ("4"), not the computed 120.
        assertEquals("125", config.getSmartOrderItem().getStopPriceText());
        assertEquals("4", config.getSmartOrderItem().getTriggerText());
    }
}
