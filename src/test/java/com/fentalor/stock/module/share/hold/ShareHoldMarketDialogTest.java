/*
 * Signs up a user on the class's TradeUser.Server and buys 100 shares of 00700 at market. It then
 * opens the main screen on its Trade tab and taps the share icon of the "HK stock account(1)"
 * card. The share dialog is told apart from other shown dialogs by its today_profit text. Its lwr
 * item must insert a PNG row into the media store and write a PNG file at the path the toast
 * names. Reopening the dialog, its lmf item must start a chooser whose wrapped intent streams a
 * Uri under the app's file provider authority.
 */
package com.fentalor.stock.module.share.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.trade.TradeUser;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import feature.FeatureKey;
import start.AppStart;

/**
 * The share button of a Trade-tab account card shows the market's P/L as share cards; "More" hands the
 * card's picture to the system's share chooser; "Save photo" puts it into the media store's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHoldMarketDialogTest {
    /**
     * One server for the class; the user, the buy and the app's requests in the test all go to it.
     */
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<MainActivity> controller;

    /**
     * Clearing both before and after drops roots cached by any earlier test class and keeps this
     * test's roots from reaching later ones.
     */
    @Before
    @After
    public void forgetFileRoots() throws Exception {
        // FileProvider keeps the first app's directories for the JVM; each test has an app of its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // The controller stays null when the test fails before building the activity, hence the
        // check.
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theAccountCardIsSharedAsAPicture() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "62345900");
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK);
        TradeUser.buy(stand.server, "00700", "MKT", null, 100);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // One simulated second of main-looper time lets the screen's start-up work run before the
        // tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.radio_trade).performClick();
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "HK stock account(1)") != null);

        ((View) TradeUser.findText(root, "HK stock account(1)").getParent().getParent()).findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the share dialog (the screen's other dialogs, the genuine-copy check's, may have come later)
        View card = null;
        // The loop keeps the last shown dialog whose window holds the today_profit text;
        // assertNotNull below fails if none does.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View decor = d.getWindow().getDecorView();
            if (TradeUser.findText(decor, controller.get().getString(R.string.today_profit)) != null) card = decor;
        }
        assertNotNull(card);
        // Save photo puts the card into the media store's pictures
        View save = TradeUser.findText(card, controller.get().getString(R.string.lwr));
        while (!(save.getParent() instanceof RecyclerView)) save = (View) save.getParent();
        save.performClick();
        // The first insert the content resolver recorded is taken as the picture's row.
        ContentValues picture = shadowOf(controller.get().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", picture.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // the tip tells where the picture was written
        String told = ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.cni.sec.hk.R.id.lxr)).getText().toString();
        // The path is cut from the toast's text starting at its first '/', so any words before the
        // path are skipped.
        byte[] saved = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(told.substring(told.indexOf('/'))));
        // A PNG file opens with one byte followed by the ASCII letters PNG, so bytes 1 to 3 must
        // read "PNG".
        assertEquals("PNG", new String(saved, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));

        ((View) TradeUser.findText(root, "HK stock account(1)").getParent().getParent()).findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs from the first round stay in getShownDialogs, so this round also requires
        // isShowing to pick the newly opened one.
        card = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View decor = d.getWindow().getDecorView();
            if (d.isShowing() && TradeUser.findText(decor, controller.get().getString(R.string.today_profit)) != null) card = decor;
        }
        View more = TradeUser.findText(card, controller.get().getString(R.string.lmf));
        while (!(more.getParent() instanceof RecyclerView)) more = (View) more.getParent();
        more.performClick();

        // A one-slot array lets the lambda store the started intent for the asserts after the
        // wait.
        Intent[] chooser = new Intent[1];
        TradeUser.waitFor(() -> (chooser[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser carries the share intent as EXTRA_INTENT, and that intent's EXTRA_STREAM is
        // the picture's Uri.
        Uri shared = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri's authority must be the app's provider, the FileProvider whose cached roots
        // forgetFileRoots clears.
        assertEquals("com.cni.sec.hk.provider", shared.getAuthority());
    }
}
