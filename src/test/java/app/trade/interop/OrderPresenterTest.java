/*
 * Opens TradeOrderActivity against a locally started StandInServer and checks two things the
 * screen fetches from it: the HK price-step table that calculateRange reads, and the trade-login
 * flag. Each test starts its own server and points the app at it with AppStart.useServer. tearDown
 * calls TradeUser.tearDown, clears the login flag and stops the server, because SingleManager's
 * state is shared across tests.
 */
package app.trade.interop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import com.yx.basic.model.quote.QuoteModelHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The order screen's OrderPresenter loads the HK price steps from the server and gives the ticks
 * around a price from them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPresenterTest {
    /**
     * Set by each test; it is still null if a test fails before starting it, hence the check in
     * tearDown.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        TradeUser.tearDown();
        SingleManager.getUserInfo().setTradeLogin(false);
        if (server != null) server.stop();
    }

    /**
     * Starts the screen through TradeOrderActivity.Launcher as the app does, then builds the
     * recorded intent into the real activity so it gets the same extras.
     */
    private TradeOrderActivity openOrderScreen(Stock stock) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TradeOrderActivity.Launcher.launchDefault(host, stock);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TradeOrderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TradeOrderActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), idling the main looper each round
     * so posted answers get handled. The final assert fails the test if the condition never came
     * true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void orderScreenTakesTheHkPriceStepsFromTheServer() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        Stock stock = Stock.newStock("hk", "00700");
        TradeOrderActivity screen = openOrderScreen(stock);
        // The table is saved under key_trade_price_table_v2 once fetched, so an empty value means
        // the answer has not arrived yet.
        waitFor(() -> !AppSettings.getSettings().getString("key_trade_price_table_v2", "").isEmpty());

        TradeOrderApi presenter = screen.getPresenterView();
        // 0.25 ends the 0.001 band and starts the 0.005 one; 15 lies inside the 0.02 band
        assertArrayEquals(new double[]{0.001, 0.005}, presenter.calculateRange(0.25, 1, "hk", stock), 1e-9);
        // At 15 both neighbouring steps are 0.02 because the price sits inside one band, unlike
        // 0.25 on a band edge.
        assertArrayEquals(new double[]{0.02, 0.02}, presenter.calculateRange(15, 1, "hk", stock), 1e-9);
    }

    @Test
    public void orderScreenTakesTheTradeLoginStateFromTheServer() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        TradeUser.signUp(server, "51230077");
        // a trade login the app still remembers, though the server's session has none
        SingleManager.getUserInfo().setTradeLogin(true);
        // On opening, the screen asks the server, which has no trade session, so the remembered
        // true flag must turn false.
        openOrderScreen(Stock.newStock("hk", "00700"));
        TradeUser.waitFor(() -> !SingleManager.getUserInfo().isTradeLogin());

        // Trade-logs in on the server with the user's token, so the next screen opening has to
        // turn the flag back to true.
        TradeUser.call(server, "POST", "/intel-trade/api/account/trade-login/v1",
                "{\"password\":\"" + TradeUser.TRADE_PASSWORD + "\"}", SingleManager.getUserInfo().getToken());
        openOrderScreen(Stock.newStock("hk", "00700"));
        TradeUser.waitFor(() -> SingleManager.getUserInfo().isTradeLogin());
    }
}
