package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A guest's quote colours are picked on the settings screen and kept: red-rise is stored as 1,
 * green-rise as 2, and the screen shows the stored choice when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private int lineColor;

    @Before
    public void keep() {
        lineColor = SingleManager.getUserInfo().getLineColorHk();
    }

    @After
    public void restore() {
        SingleManager.getUserInfo().setLineColorHk(lineColor);
    }

    private static String shownColor(SettingsActivity settings) {
        return ((CommonNextItemView) settings.findViewById(R.id.quote_color)).getMessageTv().getText().toString();
    }

    private static void pick(SettingsActivity settings, int row) {
        settings.findViewById(R.id.quote_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
    }

    @Test
    public void quoteColourIsStoredAndReadBack() {
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
        pick(settings, R.id.p75);
        assertEquals(1, SingleManager.getUserInfo().getLineColorHk());
        assertEquals(settings.getString(R.string.red_rise_and_fall_green), shownColor(settings));

        SettingsActivity again = Screens.open(SettingsActivity.class, new Intent());
        assertEquals(settings.getString(R.string.red_rise_and_fall_green), shownColor(again));
        pick(again, R.id.p73);
        assertEquals(2, SingleManager.getUserInfo().getLineColorHk());
        assertEquals(settings.getString(R.string.green_rise_and_fall_red), shownColor(again));
    }
}
