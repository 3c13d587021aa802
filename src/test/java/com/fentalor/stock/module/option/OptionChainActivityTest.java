/*
 * Walks the US option chain from a deep link: search signs up a user, opens MainActivity, follows
 * the option_search link and types a code until exactly one result shows. The search key then
 * opens the US quote statement page while bit 2 of the user's extend status is unset, and
 * OptionChainActivity once it is set. The tests confirm the statement through the page's JS
 * bridge, leave it with back, and check the chain's rows and a call's detail page. send makes raw
 * HTTP calls with the user's token, while webView and chainList find views depth-first.
 */
package com.fentalor.stock.module.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.module.option.adapter.OptionChainAllListAdapter;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.user.Screens;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.LinkOpener;

/**
 * A user with US option quotes who has confirmed the US quote statement finds an underlying on the option
 * search (a deep link's page) and opens its chain: the first expiry the stand-in lists is chosen and its
 * calls and puts are shown by strike.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainActivityTest {

    @Test
    public void theChainOfTheFirstExpiryIsShownByStrike() throws Exception {
        // Screens in try-with-resources supplies the server and closes it whatever the outcome.
        try (Screens screens = new Screens()) {
            OptionSearchActivity search = search(screens, "61230031", "AAPL");
            EditText keyword = search.findViewById(R.id.search_key_et);
            // the statement page first: its confirm, as the page sends it, is saved at the stand-in and handed to the app's bridge
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            UsQuoteStatementActivity statement = Screens.next(search, UsQuoteStatementActivity.class);
            // Fetches the statement page with the user's token and checks it carries the confirm
            // command the app's bridge receives below.
            assertTrue(send(ApiUrls.getWebUrl("/webapp/statement/statement-fentalor.html"), null).contains("command_confirm_us_quote_statement"));
            // Posts skip false to the save endpoint as the page would; the trade_center base is
            // made by replacing /web in the app's base URL.
            send(ApiUrls.getBaseUrl().replace("/web", "/trade_center") + "/user-account-server/api/save-cust-us-stock-market-statement/v1", "{\"skip\":false}");
            // Feeds the confirm command straight into the page's JS bridge, as the page's script
            // would call it.
            webView(statement.getWindow().getDecorView()).getJSActionBridge().handleAction("command_confirm_us_quote_statement", "{\"status\":\"confirm\"}");
            // Waits until the statement page finishes and bit 2 of the extend status is set, the
            // value the third test sets directly to mark the statement confirmed.
            Screens.await(() -> statement.isFinishing() && (SingleManager.getUserInfo().getExtendStatus() & 2) != 0);
            // the search key opens the chain of the only result
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            OptionChainActivity chain = Screens.next(search, OptionChainActivity.class);
            // selectedStock is static, so clearing it keeps this test's stock from carrying into
            // later tests.
            OptionSearchActivity.selectedStock = null;

            // A one-element array lets the lambda store the list it finds, since a local captured
            // by a lambda must be effectively final.
            RecyclerView[] rows = new RecyclerView[1];
            Screens.await(() -> (rows[0] = chainList(chain.getWindow().getDecorView())) != null && rows[0].getAdapter().getItemCount() > 0);
            // Confirms the chain asked the server for the option dates, from which the first
            // expiry is chosen.
            assertTrue(screens.served("quotes-dataservice-app/api/v1/option-date"));
            // The list is measured and laid out at 1080x1920 by hand so that it creates child rows
            // to read.
            rows[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows[0].layout(0, 0, 1080, 1920);
            // Strikes must rise strictly from row to row, starting above 0; rows of 180, 185, 190
            // pass, while a repeated 185 fails.
            double previous = 0;
            assertTrue(rows[0].getChildCount() > 1);
            for (int i = 0; i < rows[0].getChildCount(); i++) {
                View row = rows[0].getChildAt(i);
                double strike = Double.parseDouble(((TextView) row.findViewById(R.id.tv_strike)).getText().toString());
                assertTrue(strike > previous);
                previous = strike;
                // Each row's call price must parse as a number above 0, so a placeholder such as
                // -- fails the parse.
                assertTrue(Double.parseDouble(((TextView) row.findViewById(R.id.tv_call_price)).getText().toString()) > 0);
            }
        }
    }

    @Test
    public void withoutTheStatementItsPageOpensAndLeavingItSkipsIt() throws Exception {
        try (Screens screens = new Screens()) {
            OptionSearchActivity search = search(screens, "61230032", "TSLA");
            ((EditText) search.findViewById(R.id.search_key_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            UsQuoteStatementActivity statement = Screens.next(search, UsQuoteStatementActivity.class);
            // Back on the statement page finishes it without confirming.
            statement.onBackPressed();
            assertTrue(statement.isFinishing());
            // Waits until the server reports the save call answered with -> 0, the record that
            // leaving the page skipped the statement.
            Screens.await(() -> screens.served("save-cust-us-stock-market-statement/v1 -> 0"));
        }
    }

    /** A signed-up user on the option search (its deep link), with the code typed and found. */
    private static OptionSearchActivity search(Screens screens, String phone, String code) throws Exception {
        // Each test passes its own phone number, so the signed-up users stay apart on the server.
        screens.signUp(phone, "pass1234");
        MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
        // Waits for the current-user request so the user's data is loaded before the link is
        // followed.
        Screens.await(() -> screens.served("user/get-current-user/v1"));
        // Screens.next returns the activity started from main by the link.
        LinkOpener.open(main, "fentaLor-goto://option_search");
        OptionSearchActivity search = Screens.next(main, OptionSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_key_et)).setText(code);
        // the result, not the search history (an earlier search's)
        String results = search.getString(R.string.search_result);
        // Both checks are needed: the same RecyclerView also shows history, and a count of 1 lets
        // the search key take the only result.
        Screens.await(() -> results.contentEquals(((TextView) search.findViewById(R.id.history_header_tv)).getText())
                && ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        return search;
    }

    /** A page or a request of the stand-in, with the user's session. */
    private static String send(String url, String json) throws Exception {
        // Opens a plain connection carrying the session token; with a JSON body, setDoOutput and
        // writing the body make it a POST, otherwise it is a GET, and the whole answer is read as
        // UTF-8.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestProperty("Authorization", SingleManager.getUserInfo().getToken());
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search for the app's YXWebView; the loop condition includes the ViewGroup check,
     * so a leaf view returns null at once.
     */
    private static com.yx.basic.common.webview.YXWebView webView(View view) {
        if (view instanceof com.yx.basic.common.webview.YXWebView) return (com.yx.basic.common.webview.YXWebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.yx.basic.common.webview.YXWebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Finds the chain list by its adapter type, OptionChainAllListAdapter, so other RecyclerViews
     * in the window are passed over.
     */
    private static RecyclerView chainList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof OptionChainAllListAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = chainList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A call of the chain opens its option's page (market usoption), named from its quote, with the option-analysis tab. */
    @Test
    public void aCallOfTheChainOpensItsOptionsPage() throws Exception {
        try (Screens screens = new Screens()) {
            OptionSearchActivity search = search(screens, "61230033", "NVDA");
            // Sets the flag directly so the search key opens the chain without the statement page.
            SingleManager.getUserInfo().setExtendStatus(2); // the US quote statement confirmed (the first test's)
            ((EditText) search.findViewById(R.id.search_key_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            OptionChainActivity chain = Screens.next(search, OptionChainActivity.class);
            OptionSearchActivity.selectedStock = null;
            RecyclerView[] rows = new RecyclerView[1];
            Screens.await(() -> (rows[0] = chainList(chain.getWindow().getDecorView())) != null && rows[0].getAdapter().getItemCount() > 0);
            rows[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows[0].layout(0, 0, 1080, 1920);
            // Clicks the call side of the first laid-out row.
            rows[0].getChildAt(0).findViewById(R.id.layout_call).performClick();

            StockDetailActivity page = Screens.next(chain, StockDetailActivity.class);
            // The detail page must be for the usoption market; its code extra is kept to compare
            // with the code shown.
            assertEquals("usoption", page.getIntent().getStringExtra("KEY_MARKET"));
            String code = page.getIntent().getStringExtra("KEY_CODE");
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // findViewsWithText appends to found, so matches build up across polls; any match of
            // the option-analysis tab title ends the wait.
            Screens.await(() -> {
                page.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.stock_tab_option_analysis), View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            });
            assertEquals(code, ((TextView) page.findViewById(R.id.stock_code_tv)).getText().toString());
            // The shown name comes from the option's quote and starts with the underlying's code
            // and a space.
            assertTrue(((TextView) page.findViewById(R.id.stock_name_tv)).getText().toString().startsWith("NVDA "));
        }
    }
}
