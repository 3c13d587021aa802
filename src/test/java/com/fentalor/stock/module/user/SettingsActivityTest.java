/*
 * Each test opens SettingsActivity through Screens, which idles the main looper past the first
 * taps' delay, taps its rows, and then checks two things: the value kept in the app's stores (the
 * user info, KeyValueStore, GlobalConfig), and what a freshly opened settings screen shows. Those
 * stores outlive a test, so keep and restore bracket every test with the line colour and the
 * quote-type flag. The language test alone opens a Screens, whose close stops its server and
 * destroys the screens opened through Screens.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.market.view.UnderlyingItemView;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.views.CommonNextItemView;
import com.google.gson.Gson;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;

import app.finance.QuoteFormatter;
import app.setting.TradeFeatureChecker;
import app.util.ContextUtils;
import app.util.KeyValueStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

/**
 * A guest's quote settings are changed and kept: colours picked on the settings screen (red-rise is
 * stored as 1, green-rise as 2), the quote style on its own screen; settings shows them when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private int lineColor;
    private boolean quoteType;

    /**
     * Runs before any tap, so the values read here are the ones the previous test left behind.
     */
    @Before
    public void keep() {
        lineColor = SingleManager.getUserInfo().getLineColorHk();
        // True is what the getter returns when nothing has been stored under the key.
        quoteType = KeyValueStore.getInstance().getBoolean("key_user_quote_type", true);
    }

    /**
     * Writes back both settings even after a failed assertion, so a later test reads the same
     * starting values.
     */
    @After
    public void restore() {
        SingleManager.getUserInfo().setLineColorHk(lineColor);
        KeyValueStore.getInstance().putBoolean("key_user_quote_type", quoteType);
    }

    /**
     * The message text of the quote_color row is the label settings shows for the stored colour.
     */
    private static String shownColor(SettingsActivity settings) {
        return ((CommonNextItemView) settings.findViewById(R.id.quote_color)).getMessageTv().getText().toString();
    }

    /**
     * The latest dialog must be read after the click: before it, ShadowDialog would give the
     * dialog some earlier step showed.
     */
    private static void pick(SettingsActivity settings, int row) {
        settings.findViewById(R.id.quote_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
    }

    @Test
    public void quoteStyleChosenOnItsScreenIsShownInSettings() throws Exception {
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.quote_setting).performClick();
        QuoteSettingActivity quote = Screens.next(settings, QuoteSettingActivity.class);
        // After this tap the screen must already be finishing, so the choice is made on the tap
        // itself, with no confirm step.
        quote.findViewById(R.id.iv_quote_type_off).performClick();
        assertTrue(quote.isFinishing());

        // A second instance builds its label from the stored style, so a matching label proves the
        // choice was kept and not just held by the first screen.
        SettingsActivity again = Screens.open(SettingsActivity.class, new Intent());
        assertEquals(settings.getString(R.string.quote_standard),
                ((CommonNextItemView) again.findViewById(R.id.quote_setting)).getMessageTv().getText().toString());
    }

    /** Ten taps on the title show the developer options' row (kept for the next visit), which opens them. */
    @Test
    public void tenTapsOnTheTitleOpenTheDeveloperOptions() throws Exception {
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
        View title = ((com.fentalor.stock.views.TitleBar) settings.findViewById(R.id.title_bar)).getTitleView();
        // Nine taps leave the row hidden; only the tenth shows it.
        for (int i = 0; i < 9; i++) title.performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.debug_info).getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.debug_info).getVisibility());
        // The finally block hides the row again even if an assertion fails, because the flag is
        // kept for later visits and later tests.
        try {
            // A newly opened screen also shows the row, so the flag is read from the store.
            assertEquals(View.VISIBLE, Screens.open(SettingsActivity.class, new Intent()).findViewById(R.id.debug_info).getVisibility());
            settings.findViewById(R.id.debug_info).performClick();
            Screens.next(settings, com.fentalor.stock.module.debug.DebugActivity.class);
        } finally {
            KeyValueStore.getInstance().putBoolean("key_debug_info_show", false);
        }
    }

    /** Clear cache, confirmed, deletes the app's cached files (the camera's among them) and says so. */
    @Test
    public void clearCacheDeletesTheCachedFilesAndSaysSo() throws Exception {
        // The file is made before the screen opens, so clearing has a real file in the camera
        // directory to delete.
        java.io.File shot = new java.io.File(com.yx.basic.common.GlobalConfig.cameraDir, "shot.jpg");
        shot.getParentFile().mkdirs();
        assertTrue(shot.createNewFile());
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lan).performClick();
        // the screen's own requests may toast first: wait for this one's
        Screens.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && settings.getString(R.string.clear_cache_success)
                .contentEquals(((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(com.cni.sec.hk.R.id.lxr)).getText()));
        // Checked only after the success toast, by which point the deletion has run.
        assertTrue(!shot.exists());
    }

    /**
     * With the broker's switchboard from the stand-in (the launcher's preload, read from the next start on), Language
     * offers the three languages; English picked, amounts take the K/M/B units.
     */
    @Test
    public void languageOffersTheThreeLanguagesAndEnglishTakesItsUnits() throws Exception {
        // Saved so that the finally block can put the language back after English is picked.
        int before = GlobalConfig.getSdkMode();
        try (Screens screens = new Screens()) {
            java.util.concurrent.atomic.AtomicBoolean loaded = new java.util.concurrent.atomic.AtomicBoolean();
            // The config loads on another thread. Its callback sets the flag, and await runs the
            // main looper until then.
            AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
            Screens.await(loaded::get);
            SingleManager.putFeatureStrategy(new TradeFeatureChecker());
            SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
            settings.findViewById(R.id.language_switch).performClick();
            View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // the rows are made at the list's layout
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // The two Chinese rows are checked here; English is found and tapped below, which
            // makes three.
            for (int language : new int[]{R.string.traditional_chinese, R.string.simplified_chinese}) {
                assertTrue(TradeUser.findText(list, settings.getString(language)) != null);
            }
            TradeUser.findText(list, settings.getString(R.string.english)).performClick();
            // Picking English changes the SDK mode at once, to 3.
            assertEquals(3, GlobalConfig.getSdkMode());
            // Worked case: 1.5e6 formats to "1.50" followed by the v22 unit string, so 1,500,000
            // is shown with the million unit.
            assertEquals("1.50" + settings.getString(R.string.v22), QuoteFormatter.formatAmount(1.5e6));
        } finally {
            // Resets the language and forgets the loaded config even after a failure, since both
            // outlive the test.
            ContextUtils.setLanguage(RuntimeEnvironment.getApplication(), before);
            AppStart.forgetConfig();
        }
    }

    @Test
    public void quoteColourIsStoredAndReadBack() throws Exception {
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
        // Row p75 stores 1 and labels the row red-rise.
        pick(settings, R.id.p75);
        assertEquals(1, SingleManager.getUserInfo().getLineColorHk());
        assertEquals(settings.getString(R.string.red_rise_and_fall_green), shownColor(settings));

        SettingsActivity again = Screens.open(SettingsActivity.class, new Intent());
        assertEquals(settings.getString(R.string.red_rise_and_fall_green), shownColor(again));
        // On the reopened screen, row p73 stores 2 and the label turns to green-rise.
        pick(again, R.id.p73);
        assertEquals(2, SingleManager.getUserInfo().getLineColorHk());
        assertEquals(settings.getString(R.string.green_rise_and_fall_red), shownColor(again));
    }

    /** A rise takes the colour the picked setting names, in the figures and the ground of the warrant overview's underlying card. */
    @Test
    public void aRiseTakesTheColourThePickedSettingNames() throws Exception {
        SettingsActivity settings = Screens.open(SettingsActivity.class, new Intent());
        // A positive netchng (100) makes the card show a rise.
        AssetWarrantResponse risen = new Gson().fromJson("{\"asset\":{\"market\":\"hk\",\"symbol\":\"HSI\",\"netchng\":100}}", AssetWarrantResponse.class);
        for (int row : new int[]{R.id.p75, R.id.p73}) {
            pick(settings, row);
            // A new card is built after each pick, so it reads the colour setting that is current.
            UnderlyingItemView card = new UnderlyingItemView(settings, null);
            card.setData(risen);
            int figures = ((TextView) card.findViewById(R.id.tv_change)).getCurrentTextColor();
            int ground = ((ColorDrawable) card.getBackground()).getColor();
            // red-rise's row, then green-rise's
            for (int color : new int[]{figures, ground}) {
                // With p75 the red channel beats green in both the text and the background; with
                // p73 it does not.
                assertEquals(row == R.id.p75, Color.red(color) > Color.green(color));
            }
        }
    }

    /** The developer options' feature search takes any text: "*" lists no feature rather than closing the screen. */
    @Test
    public void featureSearchForAStarListsNoFeature() {
        com.fentalor.stock.module.debug.FeatureSettingTestActivity features =
                Screens.open(com.fentalor.stock.module.debug.FeatureSettingTestActivity.class, new Intent());
        ((TextView) features.findViewById(R.id.et_search)).setText("*");
        // Setting the text runs the search, and the list is then empty.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) features.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
