/*
 * Drives the stock picker end to end against a server that the TradeUser.Server class rule runs.
 * AppStart.useServer must come first so the app's requests reach that server. A user is then
 * signed up, and that user's token is used to save a strategy through a direct POST. The activity
 * opens on the hk market and turns to its second page. The test waits for the row, deletes it
 * through the row menu and the confirmation dialog, and finally asks the server for that user's
 * list to show the deletion was stored.
 */
package com.fentalor.stock.module.quote.stockpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.Screens;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

/** The screener's second page lists the user's saved strategies (from the stand-in) and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class MyStockPickFragmentTest {
    /**
     * A ClassRule shares one server across the class's tests, started before the first and stopped
     * after the last.
     */
    @ClassRule
    public static final TradeUser.Server SERVER = new TradeUser.Server();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        TradeUser.tearDown();
    }

    @Test
    public void savedStrategiesAreListedAndOneIsDeleted() throws Exception {
        AppStart.useServer(SERVER.server);
        TradeUser.signUp(SERVER.server, "65450021");
        // The token is read only after signUp has set it; both server calls pass it, so the saved
        // strategy and the later query belong to this user.
        String token = SingleManager.getUserInfo().getToken();
        // One group holding one item with one value; the page's row shows it as
        // "【Quote】Price:100+", which is asserted below.
        TradeUser.call(SERVER.server, "POST", "/quotes-smart/api/v1/screener/queryedit", "{\"mode\":0,\"market\":\"hk\",\"name\":\"Big caps\","
                + "\"group\":[{\"key\":\"quote\",\"name\":\"Quote\",\"items\":[{\"key\":\"price\",\"name\":\"Price\",\"queryValueList\":"
                + "[{\"list\":[{\"key\":\"p1\",\"name\":\"100+\"}]}]}]}]}", token);

        // key_market "hk" matches the market of the saved strategy and of the final query.
        Activity picker = Screens.start(StockPickerActivity.class, new Intent().putExtra("key_market", "hk")).get();
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Searching the whole decor view covers every page of the pager, whichever one is laid
        // out.
        ViewGroup page = (ViewGroup) picker.getWindow().getDecorView();
        // The list loads asynchronously, so the test waits for the name before touching the row.
        TradeUser.waitFor(() -> TradeUser.findText(page, "Big caps") != null);
        assertNotNull(TradeUser.findText(page, "【Quote】Price:100+"));

        // the row's menu: its third entry deletes, after the confirmation
        ViewGroup row = (ViewGroup) TradeUser.findText(page, "Big caps").getParent();
        // The menu button is looked up inside the row that holds the strategy's name, not
        // elsewhere on the page.
        row.findViewById(R.id.iv_more).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // The confirm button is found by its string in the latest dialog's window.
        TradeUser.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), picker.getString(R.string.confirm)).performClick();
        TradeUser.waitFor(() -> TradeUser.findText(page, "Big caps") == null);
        // Asking the server, not the screen, shows the deletion was sent and stored.
        assertEquals(0, TradeUser.call(SERVER.server, "GET", "/quotes-smart/api/v1/screener/userqueries?market=hk", null, token)
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }
}
