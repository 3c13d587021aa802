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
 * picker (the server's list, kept at the start; before it is kept, "more" alone and an empty picker);
 * a code picked from the common ones, or searched and picked, comes back to the field with its "+".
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
            // a fresh install: no codes kept yet; the field offers "more" alone, and the full list opens empty
            RegisterPhoneActivity signUp = Screens.open(RegisterPhoneActivity.class, new Intent());
            PhoneInputView phone = signUp.findViewById(R.id.phone_number_et);
            View more = openMore(signUp, phone);
            assertEquals(1, ((RecyclerView) more.getParent()).getAdapter().getItemCount());
            more.performClick();
            Screens.next(signUp, AreaCodeActivity.class).finish();
            shadowOf(signUp).getNextStartedActivityForResult();

            // the codes the app fetches at its start
            CountryAreaUtil.refreshCountryAreaIfStale();
            Screens.await(() -> !CountryAreaUtil.getCountryArea2().getOthersCountry().isEmpty());
            // a common code picked reads with its "+"
            openRow(signUp, phone, "Mainland China").performClick();
            assertEquals("+86", phone.getAreaCodeView().getText().toString());
            openMore(signUp, phone).performClick();
            AreaCodeActivity picker = Screens.next(signUp, AreaCodeActivity.class);
            RecyclerView rows = picker.findViewById(R.id.recycler_view);
            // the list loads off the main thread; a search typed before it lands is not applied to it
            Screens.await(() -> {
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 1920);
                return rows.getChildCount() > 1;
            });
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
            assertEquals("+65", phone.getAreaCodeView().getText().toString());
            assertEquals("65", phone.getAreaCode());
        }
    }

    /** Taps the field's area code and returns the "more" row of the common codes it offers. */
    private static View openMore(Activity screen, PhoneInputView phone) throws InterruptedException {
        return openRow(screen, phone, screen.getString(R.string.common_more_countries_or_regions));
    }

    /** Taps the field's area code and returns the row of the common codes it offers that has the text. */
    private static View openRow(Activity screen, PhoneInputView phone, String text) throws InterruptedException {
        phone.getAreaCodeContainer().performClick();
        Screens.await(() -> Screens.inDialog(text) != null);
        View row = Screens.inDialog(text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }
}
