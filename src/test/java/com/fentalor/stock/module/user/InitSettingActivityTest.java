/*
 * Saves the key_user_quote_type flag before the test, sets it to true so the screen starts from a
 * known style, and puts the saved value back afterwards. The test picks the standard style in the
 * quote dialog, checks that the flag turned false and that the row shows the style's name, then
 * confirms. Finally it checks the intent that was started and that the settings screen finishes.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.views.CommonNextItemView;

import app.util.KeyValueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First-run settings (after the hot-stock picker): the quote style picked is kept, and confirming goes on to the main screen with the launch's extras. */
@RunWith(RobolectricTestRunner.class)
public class InitSettingActivityTest {
    /**
     * The flag's value before the test, kept so that restore can put it back; it is true when the
     * flag was never stored.
     */
    private boolean quoteType;

    @Before
    public void keep() {
        quoteType = KeyValueStore.getInstance().getBoolean("key_user_quote_type", true);
        KeyValueStore.getInstance().putBoolean("key_user_quote_type", true);
    }

    @After
    public void restore() {
        KeyValueStore.getInstance().putBoolean("key_user_quote_type", quoteType);
    }

    @Test
    public void thePickedQuoteStyleIsKeptAndConfirmOpensTheMainScreen() {
        InitSettingActivity init = Screens.open(InitSettingActivity.class, new Intent().putExtra("jump_tag", "main_market"));
        init.findViewById(R.id.quote_setting).performClick();
        // The style dialog is the latest dialog Robolectric has recorded, so its option is clicked
        // there.
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_quote_standard).performClick();
        assertFalse(KeyValueStore.getInstance().getBoolean("key_user_quote_type", true));
        assertEquals(init.getString(R.string.quote_standard),
                ((CommonNextItemView) init.findViewById(R.id.quote_setting)).getMessageTv().getText().toString());

        init.findViewById(R.id.btn_confirm).performClick();
        // Robolectric records the start instead of launching it; the intent must name MainActivity
        // and carry jump_tag through unchanged.
        Intent main = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("main_market", main.getStringExtra("jump_tag"));
        assertTrue(init.isFinishing());
    }
}
