package com.fentalor.stock.module.trade.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.base.PdfActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.common.SingleManager;

import feature.FeatureKey;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import start.AppStart;

/** The statements page lists the daily and monthly statements of the days the user ordered on, from the server stand-in, opens one's PDF, and sets their language. */
@RunWith(RobolectricTestRunner.class)
public class EndOrderActivityTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    /**
     * Holds the page built last, either the statements page or the settings page the language test
     * swaps in, so teardown destroys that one.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "68456789");
        // The price is null for a market order; this buy is the order day the statements cover.
        TradeUser.buy(stand.server, "00700", "MKT", null, 100);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    /** Each statement names its account type: the ordinary securities account's, which the stand-in's cash account is. */
    @Test
    public void theStatementsOfTheTradingDayAreListed() throws Exception {
        View root = open();
        // Both kinds must be listed; waitFor polls because the list fills after the page's
        // requests return.
        TradeUser.waitFor(() -> TradeUser.findText(root, "Daily statement") != null && TradeUser.findText(root, "Monthly statement") != null);
        View row = ((RecyclerView) root.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("Securities account", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
    }

    /** A tapped statement is exported by the server, kept as a file and opened in the PDF viewer. */
    @Test
    public void aTappedStatementOpensItsPdf() throws Exception {
        View root = open();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Daily statement") != null);
        View row = TradeUser.findText(root, "Daily statement");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The export must come back before the viewer starts, so the test waits for a started
        // activity instead of checking right after the click.
        TradeUser.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), viewer.getComponent().getClassName());
        // key_url holds a local file path. ISO-8859-1 maps each byte to one char, so the binary
        // PDF reads without decoding errors and its text can be searched.
        String pdf = new String(Files.readAllBytes(Paths.get(viewer.getStringExtra("key_url"))), StandardCharsets.ISO_8859_1);
        // The PDF header, plus the order's market, code, side and quantity, shows the statement
        // covers the buy made in setup.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("hk 00700  B 100"));
        // the viewer loads pdf.js's page from the app's assets with the file
        PdfActivity page = Robolectric.buildActivity(PdfActivity.class, viewer).setup().get();
        // The shadow of the page's WebView reports the last URL it was asked to load.
        String loaded = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:///android_asset/pdfjs/web/viewer.html?file="));
        // The viewer page must refer to the pdf.js build by a relative path, and the next line
        // checks that build is in the assets, since open throws if the asset is absent.
        try (java.io.InputStream html = page.getAssets().open("pdfjs/web/viewer.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("../build/pdf.min.js"));
        }
        page.getAssets().open("pdfjs/build/pdf.min.js").close();
    }

    /**
     * Depth-first search for the first WebView in a view tree, returning null when there is none;
     * the loop condition ends at once for views that are not groups.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** With the broker's statement-language switch on, the settings icon opens the statement language, and a language picked and confirmed is the server's. */
    @Test
    public void aPickedStatementLanguageIsKeptAtTheServer() throws Exception {
        // Turns on the statement-language feature so the title bar's settings icon leads to the
        // language setting.
        TradeUser.navigationConfig(FeatureKey.ORDER_STATEMENT_LANGUAGE);
        View root = open();
        root.findViewById(R.id.title_bar_right_left).performClick();
        // The tap starts EndOrderPasswordActivity, which the test builds itself and keeps in
        // controller in place of the statements page.
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EndOrderPasswordActivity.class.getName(), settings.getComponent().getClassName());
        controller = Robolectric.buildActivity(EndOrderPasswordActivity.class, settings).setup();
        TextView label = controller.get().findViewById(R.id.language_settings);
        // The label fills in once the current language setting has loaded.
        TradeUser.waitFor(() -> label.getText().length() > 0);
        label.performClick();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(chooser, "English") != null);
        TradeUser.findText(chooser, "English").performClick();
        // The chooser's OK button is found by the app's own string, so the lookup matches the text
        // the app shows.
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), controller.get().getString(R.string.common_ok)).performClick();
        TradeUser.waitFor(() -> "English".contentEquals(label.getText()));
        // The server stores the language as a number, and the English pick is expected to come
        // back as 3.
        assertEquals(3, TradeUser.call(stand.server, "POST", "/intel-trade/api/user/get-user-config/v1", "{}", SingleManager.getUserInfo().getToken())
                .getAsJsonObject("data").get("languageStatement").getAsInt());
    }

    /** The statement filter's options stand on a ground of their own over the dimmed page, and a pick filters the list. */
    @Test
    public void theFilterPopupsOptionsHaveTheirOwnGroundAndAPickFilters() throws Exception {
        View root = open();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Daily statement") != null);
        root.findViewById(R.id.tv_settle_deadline).performClick();
        // The filter's options sit in a PopupWindow, reached through the application shadow's
        // latest popup rather than the activity's views.
        View options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mRecyclerView);
        TradeUser.waitFor(() -> TradeUser.findText(options, "Monthly statement") != null);
        // An alpha of 255 means the options' background is fully opaque, so they stand apart from
        // the dimmed page under the popup.
        assertEquals(255, options.getBackground().getAlpha());
        View monthly = TradeUser.findText(options, "Monthly statement");
        while (!monthly.hasOnClickListeners()) monthly = (View) monthly.getParent();
        monthly.performClick();
        // Waits until daily rows leave the list, then checks that monthly ones remain, so the pick
        // filtered the list rather than emptying it.
        TradeUser.waitFor(() -> TradeUser.findText(root.findViewById(R.id.recycler_view), "Daily statement") == null);
        assertTrue(TradeUser.findText(root.findViewById(R.id.recycler_view), "Monthly statement") != null);
    }

    /**
     * Starts the page as its launcher does, keeps its controller for teardown and returns its
     * decor view; the one-second idle lets the first posted loads run.
     */
    private View open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EndOrderActivity.Launcher.start(host);
        controller = Robolectric.buildActivity(EndOrderActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get().getWindow().getDecorView();
    }

    /** The account tab opens the accounts to filter by, and the account picked is the tab's. */
    @Test
    public void theAccountTabOpensItsOptionsAndAPickIsShown() throws Exception {
        View root = open();
        TradeUser.waitFor(() -> TradeUser.findText(root, "Daily statement") != null);
        root.findViewById(R.id.tv_settle_account).performClick();
        // Fails with this message if tapping the tab shows no popup.
        assertTrue("the account tab opens its options", AppStart.popup() != null);
        View options = AppStart.popup().getContentView().findViewById(R.id.mRecyclerView);
        // The option's label comes from the app's resources, so the lookup matches the text the
        // app shows.
        String optionAccount = controller.get().getString(R.string.option_account_text);
        TradeUser.waitFor(() -> TradeUser.findText(options, optionAccount) != null);
        View option = TradeUser.findText(options, optionAccount);
        while (!option.hasOnClickListeners()) option = (View) option.getParent();
        option.performClick();
        // After the pick, the tab itself shows the chosen account's label.
        assertEquals(optionAccount, ((TextView) root.findViewById(R.id.tv_settle_account)).getText().toString());
    }
}
