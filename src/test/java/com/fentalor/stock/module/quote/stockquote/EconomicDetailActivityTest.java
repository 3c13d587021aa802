/*
 * Checks the broker step buttons on EconomicDetailActivity. The activity opens on a two-broker
 * list at position 1, the last index. There the next button is disabled. One tap on previous shows
 * the first broker, which disables previous and enables next again.
 */
package com.fentalor.stock.module.quote.stockquote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.stockquote.api.response.EconomicResponse;
import com.google.gson.Gson;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util.LanguageSettings;

@RunWith(RobolectricTestRunner.class)
public class EconomicDetailActivityTest {

    @Test
    public void theBrokerStepsStopAtEitherEndOfTheList() {
        LanguageSettings.init(RuntimeEnvironment.getApplication());
        ArrayList<EconomicResponse.Economic> brokers = new ArrayList<>();
        // Gson builds each entry with only brokerCode set, the one field the name view shows here.
        brokers.add(new Gson().fromJson("{\"brokerCode\":\"B1\"}", EconomicResponse.Economic.class));
        brokers.add(new Gson().fromJson("{\"brokerCode\":\"B2\"}", EconomicResponse.Economic.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EconomicDetailActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("key_stock", (android.os.Parcelable) Stock.newStock("hk", "00700"));
        // With two brokers, index 1 is the last, which is why next starts disabled.
        intent.putExtra("key_position", 1);
        // An ArrayList is Serializable, so this takes the Serializable overload of putExtra.
        intent.putExtra("key_list", brokers);
        // setup() runs create, start and resume, so the views are bound before they are read.
        EconomicDetailActivity activity = Robolectric.buildActivity(EconomicDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_broker_name);
        assertEquals("B2", name.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_next_broker).isEnabled());

        activity.findViewById(R.id.tv_prev_broker).performClick();

        assertEquals("B1", name.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_prev_broker).isEnabled());
        assertTrue(activity.findViewById(R.id.tv_next_broker).isEnabled());
    }
}
