/*
 * Signs a user up on the class-rule server, grants the US depth quote by editing the fetched user
 * record and logging in again, then opens the order screen for a US stock and checks the depth
 * book it shows. The screen is started from a plain activity so that its launch intent can be
 * captured and replayed through Robolectric. The test then polls until the first bid price leaves
 * its "--" placeholder before it reads any rows. The book is located by a depth-first search of
 * the window's view tree, since the test holds no direct reference to it.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.AppStart;

/** The US depth book of the order screen's order-book tab, for a user with the US depth quote, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLayoutTest {
    /**
     * Started once for the whole class; its server is handed both to the app and to the sign-up
     * call.
     */
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<TradeOrderActivity> controller;

    @After
    public void tearDown() throws Exception {
        // Null when the test fails before the screen is built, so the guard keeps tearDown from
        // throwing; the activity is destroyed before the user state is cleared.
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void aUsStockShowsItsBidsAndAsksLevelByLevelAndTheDepthChart() throws Exception {
        // Must run before sign-up so that the app's calls go to the same server.
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "63456900");
        // the user also holds the US depth quote (level 2)
        JsonObject user = TradeUser.call(stand.server, "GET", "/intel-trade/api/user/get-current-user/v1", null,
                SingleManager.getUserInfo().getToken()).getAsJsonObject("data");
        // Assumes the user has at least one quotation entry, since get(0) throws otherwise.
        user.getAsJsonArray("userQuotationVOList").get(0).getAsJsonObject()
                .add("usdaQuotePermission", JsonParser.parseString("{\"level\":2}"));
        // Logging in again with the edited record is what puts the permission into SingleManager
        // before the screen opens.
        SingleManager.getUserManager().login(new Gson().fromJson(user, LoginResponse.class));

        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Only records the start intent on the plain activity; the next line builds the screen
        // from that intent.
        TradeOrderActivity.Launcher.launch(detail, Stock.newStock("us", "AAPL"), 1, null);
        controller = Robolectric.buildActivity(TradeOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        View root = controller.get().getWindow().getDecorView();
        // The book and its first row may both be absent at first, so each poll searches again and
        // waits until the price is filled in.
        AppStart.await(() -> {
            TextView first = find(root) == null ? null : find(root).findViewById(R.id.bid_price_text);
            return first != null && !"--".contentEquals(first.getText());
        });
        DeepLayout book = find(root);

        // ten levels by default; the best bid and ask a cent either side of the price, 100 and 200 shares
        ViewGroup rows = book.findViewById(R.id.recycler_view);
        assertEquals(10, rows.getChildCount());
        // findViewById returns the first match in depth-first order, so this reads the top row,
        // which is the best level. With a price p the bid is p−0.01 and the ask is p+0.01, a gap
        // of 0.02; the 1e-6 tolerance absorbs rounding in the parsed doubles.
        double bid = Double.parseDouble(((TextView) rows.findViewById(R.id.bid_price_text)).getText().toString());
        double ask = Double.parseDouble(((TextView) rows.findViewById(R.id.ask_price_text)).getText().toString());
        assertEquals(0.02, ask - bid, 1e-6);
        assertEquals("100", ((TextView) rows.findViewById(R.id.bid_volume_text)).getText().toString());
        assertEquals("200", ((TextView) rows.findViewById(R.id.ask_volume_text)).getText().toString());
        // The chart may appear after the rows, so it is polled rather than checked once.
        AppStart.await(() -> book.findViewById(R.id.depth_chart).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first DeepLayout in depth-first child order, or null if there is none; a view
     * that is not a ViewGroup skips the loop entirely.
     */
    private static DeepLayout find(View view) {
        if (view instanceof DeepLayout) return (DeepLayout) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DeepLayout found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
