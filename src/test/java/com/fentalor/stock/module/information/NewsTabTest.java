/*
 * Exercises the News tab of MainActivity (tab index 2) against a local test server: the watchlist
 * page's news list and empty view, a headline tap that starts InfoDetailActivity whose WebView
 * loads the article URL, and the calendar and 7x24 pages turned on through
 * TradeUser.navigationConfig. find collects views by text, while webView and pager walk the view
 * tree depth-first to the first match. Because loading is asynchronous, the tests poll by idling
 * the main looper in 50 ms steps with short real sleeps, up to 200 rounds. Tests that change the
 * navigation config reset it in finally.
 */
package com.fentalor.stock.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.information.fragment.EcoCalendarFragment;
import com.fentalor.stock.module.information.fragment.NewsInformationFragment;
import com.fentalor.stock.module.information.fragment.OptionalNewsFragment;
import com.fentalor.stock.module.information.fragment.WeekNewsFragment;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.Screens;
import com.yx.basic.common.SingleManager;
import com.fentalor.stock.module.web.InfoDetailActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import feature.FeatureKey;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The News tab lists the recommended news from the news service, newest first; a tapped headline
 * opens its article page in the news detail screen; the calendar tab loads the stand-in's calendar page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    /**
     * The headline text the tests expect among the server's recommended news; its row is found by
     * this text.
     */
    private static final String HEADLINE = "A-shares mixed at midday";

    /**
     * Collects every view under root that renders the given text; an empty list means the text is
     * not on screen yet, which the polling loops check.
     */
    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * Depth-first search for the first WebView under v, or null; the detail page's WebView sits
     * nested in its layout, and its shadow's last loaded URL is read from what this returns.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The News tab's watchlist page lists and shows the stored news naming the user's watchlist stocks, and no other;
     * with none, its empty view offers to add stocks.
     */
    @Test
    public void watchlistPageListsTheNewsOfTheWatchedStocks() throws Exception {
        // Screens is used in try-with-resources, so what it set up is closed even when an
        // assertion fails; it also supplies the server the calls below use.
        try (Screens screens = new Screens()) {
            screens.signUp("61230093", "abcd1234");
            // Stores the watchlist on the server before the activity exists: group 0 holds only hk
            // 00700, so the page should list just the stored news naming that stock.
            TradeUser.call(screens.server, "POST", "/quotes-selfstock/api/v2/setgroup",
                    "{\"group\":[{\"gid\":0,\"gname\":\"All\",\"list\":[{\"market\":\"hk\",\"symbol\":\"00700\"}]}]}", SingleManager.getUserInfo().getToken());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            // Index 2 is the News tab, as in the other tests of this class.
            main.switchToTab(2, null);
            shadowOf(Looper.getMainLooper()).idle();
            // The tab's pager is found by its last page being the watchlist page; selecting that
            // last page (count - 1) makes its fragment load.
            ViewPager pages = pager(main.getWindow().getDecorView());
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            OptionalNewsFragment watchlist = watchlistPage(pages);
            View page = watchlist.getView();
            // the page's list takes the one stored news naming Tencent
            androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
            // Polls up to 200 rounds of 50 ms looper time plus a 20 ms real sleep, at least 4 s in
            // all, because the news request completes off the main thread; the loop ends as soon
            // as the adapter has an item.
            for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals(1, list.getAdapter().getItemCount());
            // and the page shows the list, not its state view's loading view
            shadowOf(Looper.getMainLooper()).idle();
            // isShown and a positive height together check that the list is laid out and visible,
            // not merely filled behind the state view.
            assertTrue(list.isShown());
            assertTrue(list.getHeight() > 0);
            // a watchlist no news names: the page's empty view with its Add stocks button in place of the list
            TradeUser.call(screens.server, "POST", "/quotes-selfstock/api/v2/setgroup",
                    "{\"group\":[{\"gid\":0,\"gname\":\"All\",\"list\":[]}]}", SingleManager.getUserInfo().getToken());
            // With the group emptied on the server, refresh makes the page ask again; the loop
            // below waits for the add button to become shown.
            watchlist.refresh();
            View add = page.findViewById(R.id.add_btn);
            for (int i = 0; i < 200 && !add.isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(add.isShown());
            assertTrue(!list.isShown());
        }
    }

    /** The news pages' last page, the watchlist's, or null. */
    private static OptionalNewsFragment watchlistPage(ViewPager pages) {
        // The cast needs the pager's adapter to be a FragmentStatePagerAdapter; pager checks this
        // before calling, and the test's own call gets the pager pager found.
        androidx.fragment.app.FragmentStatePagerAdapter adapter = (androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter();
        Object last = adapter.getItem(adapter.getCount() - 1);
        return last instanceof OptionalNewsFragment ? (OptionalNewsFragment) last : null;
    }

    /** The news tab's pager: the one whose last page is the watchlist's. */
    private static ViewPager pager(View v) {
        // A pager matches only if its adapter is a FragmentStatePagerAdapter and its last page is
        // an OptionalNewsFragment, which tells the news pager from other ViewPagers in the window;
        // otherwise the children are searched depth-first.
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() instanceof androidx.fragment.app.FragmentStatePagerAdapter
                && watchlistPage((ViewPager) v) != null) return (ViewPager) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void headlineOpensItsArticle() throws Exception {
        // This test starts its own server and stops it in finally instead of using Screens.
        StandInServer server = StandInServer.start();
        try {
            // AppStart.useServer points the app at this server before the activity is built, so
            // its first requests go there.
            AppStart.useServer(server);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            main.switchToTab(2, null);
            View root = main.getWindow().getDecorView();
            for (int i = 0; i < 200 && find(root, HEADLINE).isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // The match is the headline's text view; the climb below stops at the view whose
            // parent is the RecyclerView, the row itself, whose click handler opens the article.
            View row = find(root, HEADLINE).get(0);
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
            row.performClick();

            // Under Robolectric the click only records the started intent; the test checks its
            // target, then builds InfoDetailActivity with that same intent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(InfoDetailActivity.class.getName(), started.getComponent().getClassName());
            InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, started).setup().get();
            // Idling lets the detail page's WebView load its URL before the shadow is asked for
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(webView(detail.getWindow().getDecorView())).getLastLoadedUrl();
            // newsid 1003 is the id the test expects for this headline; the URL is passed as the
            // message so a failure prints it.
            assertTrue(url, url.contains("/webapp/market/news.html?newsid=1003"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void calendarTabLoadsItsPageFromTheStandIn() throws Exception {
        try (Screens screens = new Screens()) {
            // Turns on only the HK economic calendar in the navigation config; finally calls
            // navigationConfig with no keys to reset it.
            TradeUser.navigationConfig(FeatureKey.NEWS_CALENDAR_HK);
            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            main.switchToTab(2, null);
            shadowOf(Looper.getMainLooper()).idle();
            String url = null;
            // Scans the news fragment's child fragments for the calendar page and takes the URL it
            // loaded; url stays null when no calendar page is among them.
            for (Fragment page : Screens.fragment(main, NewsInformationFragment.class).getChildFragmentManager().getFragments()) {
                if (page instanceof EcoCalendarFragment) url = Screens.loadedUrl(page);
            }
            assertTrue(url, url.endsWith("/webapp/news/economic-calendar.html"));
            // the stand-in's page: the week's releases of its calendar file
            assertTrue(Screens.page(url).contains("economic-calendar.txt"));
        } finally {
            TradeUser.navigationConfig();
        }
    }

    /** The 7x24 page lists the flashes about the market its button picks: Hong Kong's first, then the US's alone. */
    @Test
    public void flashesAreListedByTheirMarket() throws Exception {
        try (Screens screens = new Screens()) {
            // Turns on the three 7x24 markets; two HK flashes are expected first, then one US
            // flash after the US button.
            TradeUser.navigationConfig(FeatureKey.NEWS_FAST_HK, FeatureKey.NEWS_FAST_US, FeatureKey.NEWS_FAST_CN);
            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            main.switchToTab(2, null);
            shadowOf(Looper.getMainLooper()).idle();
            View page = null;
            for (Fragment f : Screens.fragment(main, NewsInformationFragment.class).getChildFragmentManager().getFragments()) {
                // The last WeekNewsFragment among the children wins; page stays null without one.
                if (f instanceof WeekNewsFragment) page = f.getView();
            }
            androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
            // The count of 2 is asserted after the wait, on what the first non-empty load holds.
            TradeUser.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(2, list.getAdapter().getItemCount());
            assertTrue(TradeUser.findText(list, "Hong Kong stocks open higher") != null);
            // Tapping radio_us reloads the list; waiting for the US headline rather than a count
            // keeps the old HK rows from satisfying the wait.
            page.findViewById(R.id.radio_us).performClick();
            TradeUser.waitFor(() -> TradeUser.findText(list, "US futures steady before data") != null);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            TradeUser.navigationConfig();
        }
    }
}
