package app.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.setting.TradeFeatureChecker;

import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.utils.AppConfigHolder;
import com.tencent.mmkv.MMKV;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * A watchlist group made through the app's OptStockManager is saved to the visitor's file and read
 * back, with its stocks' names, by the manager the next start creates.
 */
@RunWith(RobolectricTestRunner.class)
public class OptStockManagerTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            // answers from the server come back on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The manager's groups; null until it has read its file (on a pool thread). */
    private static List<StockGroup> groups(OptStockManager manager) {
        try {
            return manager.getGroups();
        } catch (NullPointerException notReadYet) {
            return null;
        }
    }

    private static StockGroup groupNamed(OptStockManager manager, String name) {
        List<StockGroup> groups = groups(manager);
        for (StockGroup group : groups == null ? List.<StockGroup>of() : groups) {
            if (name.equals(group.getGroupName())) return group;
        }
        return null;
    }

    private static void setNavigationConfig(String json) throws Exception {
        // the app read the (empty) config at its start: drop that copy so the stored one is read
        Field raw = AppConfigHolder.class.getDeclaredField("cachedRawNavigationConfig");
        raw.setAccessible(true);
        raw.set(AppConfigHolder.INSTANCE, null);
        String key = "KEY_NAVIGATION_CONFIG_" + AppEnvTools.currentEnvName();
        if (json == null) MMKV.defaultMMKV().remove(key);
        else MMKV.defaultMMKV().putString(key, json);
        SingleManager.putFeatureStrategy(new TradeFeatureChecker());
    }

    @After
    public void tearDown() throws Exception {
        setNavigationConfig(null);
    }

    @Test
    public void customGroupIsSavedAndReadBackAfterARestart() throws Exception {
        setNavigationConfig("{\"version\":1,\"function\":{\"optional_custom\":true}}");
        OptStockManager manager = SingleManager.getOptStockManager();
        waitFor(() -> groups(manager) != null && !groups(manager).isEmpty());

        StockGroup tech = manager.addGroup("Tech");
        Stock tencent = Stock.newStock("hk", "00700", "Tencent Holdings");
        manager.addStockToGroup(tech.getGroupType(), tencent);
        // the group editor's and the landscape watchlist's rows name the stock
        assertEquals("Tencent Holdings", manager.getStocksInGroup(tech.getGroupType()).get(0).getName());
        File saved = new File(GlobalConfig.appDir, "0.opt");
        waitFor(() -> saved.exists() && new String(Files.readAllBytes(saved.toPath())).contains("Tech"));

        OptStockManager restarted = new OptStockManager();
        waitFor(() -> groupNamed(restarted, "Tech") != null);
        StockGroup read = groupNamed(restarted, "Tech");
        List<Stock> stocks = restarted.getStocksInGroup(read.getGroupType());
        assertEquals(1, stocks.size());
        assertEquals("00700", stocks.get(0).getCode());
        assertEquals("Tencent Holdings", stocks.get(0).getName());
        restarted.destroy();
        // the app's manager outlives this test: leave its watchlist as it was
        manager.removeGroupById(tech.getGroupType());
        manager.removeStockFromGroup(0, tencent, false);
    }

    @Test
    public void holdingsGroupTakesTheStocksTheUserHolds() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            AppStart.useServer(server);
            TradeUser.signUp(server, "51230078");
            TradeUser.buy(server, "00700", "MO", null, 100);
            OptStockManager manager = SingleManager.getOptStockManager();
            // what the watchlist tab asks for each time it shows (shown again while the login's own sync of
            // the groups, which leaves a new user's Holdings group empty, lands after the first answer)
            int[] polls = {0};
            waitFor(() -> {
                if (polls[0]++ % 20 == 0) manager.requestRefresh();
                return manager.isStockInGroup(4, "hk00700");
            });
        } finally {
            TradeUser.tearDown();
            server.stop();
        }
    }
}
