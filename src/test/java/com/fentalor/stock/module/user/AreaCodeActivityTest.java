package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AuthInputView;
import com.fentalor.stock.views.PhoneInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CountryAreaUtil;
import app.util.KeyValueStore;

/**
 * The sign-up's phone field: its area code opens the common codes with "more", which opens the full
 * picker (the server's list, kept at the start); a searched and picked code comes back to the field.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeActivityTest {

    @After
    public void tearDown() {
        KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", 0);
        KeyValueStore.getInstance().putInt("key_country_area_version", 0);
        KeyValueStore.getInstance().putString("key_country_area_code", "");
    }

    @Test
    public void aSearchedCodeIsPickedIntoThePhoneField() throws Exception {
        try (Screens screens = new Screens()) {
            KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", 0);
            CountryAreaUtil.refreshCountryAreaIfStale();
            Screens.await(() -> CountryAreaUtil.getCountryArea2().getOthersCountry() != null);

            RegisterPhoneActivity signUp = Screens.open(RegisterPhoneActivity.class, new Intent());
            PhoneInputView phone = signUp.findViewById(R.id.phone_number_et);
            phone.getAreaCodeContainer().performClick();
            String moreText = signUp.getString(R.string.common_more_countries_or_regions);
            Screens.await(() -> Screens.inDialog(moreText) != null);
            View more = Screens.inDialog(moreText);
            while (!(more.getParent() instanceof RecyclerView)) more = (View) more.getParent();
            more.performClick();

            AreaCodeActivity picker = Screens.next(signUp, AreaCodeActivity.class);
            RecyclerView rows = picker.findViewById(R.id.recycler_view);
            // the list loads off the main thread; a search typed before it lands is not applied to it
            Screens.await(() -> rows.getAdapter().getItemCount() > 1);
            ((AuthInputView) picker.findViewById(R.id.search_et)).getEditText().setText("Singa");
            Screens.await(() -> {
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 1920);
                return rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1;
            });
            rows.getChildAt(0).findViewById(R.id.item_view).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

            Intent sent = shadowOf(signUp).getNextStartedActivityForResult().intent;
            shadowOf(signUp).receiveResult(sent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertEquals("65", phone.getAreaCode());
        }
    }
}
