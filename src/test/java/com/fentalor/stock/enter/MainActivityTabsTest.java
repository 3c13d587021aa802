/*
 * Starts one StandInServer for the class, points AppStart at it, waits for AppConfigHolder's
 * asynchronous config load, then opens MainActivity and clicks six bottom tabs in turn, checking
 * which fragment each one shows in the content container. forgetTheConfig runs before and after
 * the test, and SecureManagerTest calls it directly, so a cached config does not carry into other
 * tests.
 */
package com.fentalor.stock.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fentalor.stock.R;
import com.fentalor.stock.module.information.fragment.NewsInformationFragment;
import com.fentalor.stock.module.quote.market.MarketContainerFragment;
import com.fentalor.stock.module.quote.optional.OptContainerFragment;
import com.fentalor.stock.module.user.MineFragment;
import com.fentalor.stock.module.user.Screens;
import com.fentalor.stock.module.user.fund.fragment.FundOpenAccountFragment;
import com.fentalor.stock.module.web.FundFragment;
import com.fentalor.stock.utils.AppConfigHolder;


import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * The main screen with the broker's functions from the server: after the launcher's config preload, the
 * Fund tab joins the other five, and each tab opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Both annotations make each test start and end without a cached config; the method is public
     * so other test classes can call it.
     */
    @Before
    @After
    public void forgetTheConfig() throws Exception {
        AppStart.forgetConfig();
    }

    @Test
    public void sixTabsEachOpenTheirPage() throws Exception {
        AppStart.useServer(server);
        // The load callback sets this flag; an AtomicBoolean makes the write visible if the
        // callback runs on another thread.
        AtomicBoolean loaded = new AtomicBoolean();
        AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
        // Each round sleeps 50 ms for background work, then idles the main looper so that
        // callbacks posted to it run; 100 rounds allow about 5 s before the assertion fails.
        for (int i = 0; i < 100 && !loaded.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded.get());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets delayed work from the activity's setup run before the
        // tabs are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The two arrays are parallel, so the tab at index i must show the page class at the same
        // index.
        int[] tabs = {R.id.radio_optional, R.id.radio_market, R.id.radio_info, R.id.radio_trade, R.id.radio_mine, R.id.radio_fund};
        Class<?>[] pages = {OptContainerFragment.class, MarketContainerFragment.class, NewsInformationFragment.class,
                FundOpenAccountFragment.class, MineFragment.class, FundFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            View tab = main.findViewById(tabs[i]);
            assertEquals(View.VISIBLE, tab.getVisibility());
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], shownPage(main).getClass());
        }
        // the Fund tab's page: the stand-in's funds with their quotes
        String fund = Screens.loadedUrl(shownPage(main));
        assertTrue(fund, fund.endsWith("/hqzx/market/fund.html"));
        assertTrue(Screens.page(fund).contains("quotes-dataservice-app/api/v1/"));
    }

    /**
     * Returns the last fragment in the manager's list that sits in R.id.content and is not hidden,
     * or null when no fragment matches.
     */
    private static Fragment shownPage(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) shown = f;
        }
        return shown;
    }
}
