/*
 * Each test opens CommonWebViewActivity on a help page and drives its WebView through
 * Robolectric's ShadowWebView. The chrome and view clients are called directly. The registered
 * JSActionBridge receives actions as page scripts would send them. The page's replies are read as
 * the last JavaScript the WebView evaluated. setUp builds a fresh activity, shadow and bridge for
 * each test, and tearDown pauses, stops and destroys the activity.
 */
package com.yx.basic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fentalor.stock.module.quote.market.HkEtfRankActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.R;
import com.zaldavex.safety.Safety;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.webview.JsActionBridge;
import start.AppStart;

/**
 * A web page in the app's web screen: its title goes to the title bar, its links to the app's
 * screens and to the phone open there, back asks the page first (and closes the screen when it does
 * not answer), it opens native screens through "goto_native_module" (a login route asks a guest to
 * log in first; a waited-for screen answers when it closes), it is told when the screen hides or
 * shows and what network there is, and it gets the request signature the app's HTTP engine uses.
 */
@RunWith(RobolectricTestRunner.class)
public class YXWebViewTest {
    private ActivityController<CommonWebViewActivity> controller;
    private CommonWebViewActivity page;
    private ShadowWebView web;
    private JsActionBridge bridge;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("key_url", "https://m.broker.example/help.html");
        controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        page = controller.get();
        web = shadowOf(page.getWebView());
        bridge = (JsActionBridge) web.getJavascriptInterface("JSActionBridge");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Drains the main looper first, since replies to bridge actions and lifecycle changes may be
     * posted rather than evaluated at once. Only the newest script is returned.
     */
    private String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void pageTitleGoesToTheTitleBarButNotTheHostName() {
        TitleBar titleBar = page.findViewById(R.id.title_bar);
        web.getWebChromeClient().onReceivedTitle(page.getWebView(), "Help centre");
        // An ordinary page title is copied to the title bar unchanged.
        assertEquals("Help centre", titleBar.getTitle().toString());

        web.getWebChromeClient().onReceivedTitle(page.getWebView(), "m.broker.example");
        // A title equal to the host of the loaded URL is shown as an empty title instead.
        assertEquals("", titleBar.getTitle().toString());
    }

    @Test
    public void pageLinksToTheAppAndThePhoneOpenThereInsteadOfInThePage() {
        // Returning true tells the WebView not to load the link itself. The app's own scheme
        // starts the matching screen instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "fentaLor-goto://hk_etf"));
        assertEquals(HkEtfRankActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A tel: link becomes an ACTION_VIEW intent carrying the same URI.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "tel:85221234567"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:85221234567", dial.getDataString());
    }

    @Test
    public void userIdsGoInTheUserAgentOfTheAppsOwnPagesOnly() {
        String ua = page.getWebView().getSettings().getUserAgentString();
        // On the starting page the user agent has neither the tn/ nor the fundAccount/ marker.
        assertFalse(ua.contains(" tn/") || ua.contains(" fundAccount/"));

        // Loading a page under ApiUrls.getBaseUrl() adds both markers to the user agent.
        page.getWebView().loadUrl(ApiUrls.getBaseUrl() + "/webapp/market/help.html");
        ua = page.getWebView().getSettings().getUserAgentString();
        assertTrue(ua.contains(" tn/") && ua.contains(" fundAccount/"));

        // a link on it to another site
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "https://news.example/story.html"));
        // The override still returns true but loads the URL itself, as the last loaded URL shows.
        // The markers are therefore taken out before the other site's page is requested.
        assertEquals("https://news.example/story.html", web.getLastLoadedUrl());
        ua = page.getWebView().getSettings().getUserAgentString();
        assertFalse(ua.contains(" tn/") || ua.contains(" fundAccount/"));
    }

    @Test
    public void backAsksTheLoadedPageFirstAndClosesWhenItDoesNotAnswer() throws Exception {
        // Marking the page as finished is what lets back call window.h5HistoryBack in it instead
        // of closing straight away.
        web.getWebViewClient().onPageFinished(page.getWebView(), "https://m.broker.example/help.html");
        page.onBackPressed();
        assertTrue(lastJs().contains("window.h5HistoryBack"));
        // The screen stays open while the page has a chance to answer.
        assertFalse(page.isFinishing());

        // no answer within two seconds
        AppStart.await(page::isFinishing);
    }

    @Test
    public void loginRouteOpensTheLoginScreenForAGuest() {
        // A freshly built screen has no logged-in user, so this login route opens LoginActivity
        // instead of its own screen.
        bridge.handleAction("goto_native_module", "{\"url\":\"fentaLor-goto://currency_exchange?market=hk\"}");

        // The page is still answered with its action name and a success status even though login
        // was shown first.
        assertTrue(lastJs().contains("goto_native_module"));
        assertTrue(web.getLastEvaluatedJavascript().contains("success"));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitedForScreenAnswersThePageWhenItCloses() {
        // With isWaitingResult set, the page gets a further reply once the opened screen returns a
        // result.
        bridge.handleAction("goto_native_module", "{\"url\":\"fentaLor-goto://hk_etf\",\"isWaitingResult\":true}");
        String before = lastJs();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(HkEtfRankActivity.class.getName(), started.getComponent().getClassName());

        // receiveResult delivers the result under the request code used at launch, which ties it
        // to the waiting page request.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, null);
        String after = lastJs();
        // A script that differs from the one sent at launch shows the close produced its own
        // reply.
        assertNotEquals(before, after);
        assertTrue(after.contains("goto_native_module") && after.contains("success"));
    }

    @Test
    public void watchingPageHearsTheScreenHideAndShowAndTheNetworkGo() {
        // Subscribes to both screen status and network changes before the lifecycle and network
        // events below.
        bridge.handleAction("command_watch_activity_status", "{}");
        bridge.handleAction("command_watch_network", "{}");
        assertTrue(lastJs().contains("command_watch_network"));

        controller.pause();
        assertTrue(lastJs().contains("invisible"));
        controller.resume();
        // The escaped quote before visible keeps "invisible" from matching this check.
        assertTrue(lastJs().contains("\\\"visible"));

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the network away, then a monitor for this test's application turns the broadcast
        // into a reply. One second of idling runs delayed work, and the reply must say none.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the app's monitor for this test's application (SingleManager keeps the first test's one)
        ConnectivityMonitor monitor = new ConnectivityMonitor();
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        monitor.destroy();
        assertTrue(lastJs().contains("command_watch_network") && web.getLastEvaluatedJavascript().contains("none"));
    }

    @Test
    public void pageGetsTheSignatureTheAppPutsOnItsRequests() {
        // The page supplies every input of the signature in its JSON request.
        bridge.handleAction("get_http_sign", "{\"timeStamp\":1700000000000,\"xUid\":8803,\"userToken\":\"tk\",\"langType\":1,"
                + "\"appType\":55,\"version\":\"1.0.0\",\"transId\":\"t1\",\"requestId\":42,\"devType\":\"android\","
                + "\"devId\":\"d1\",\"devInfo\":\"x\",\"netType\":\"wifi\"}");

        // Computes the expected value by passing the same inputs straight to
        // Safety.signHttpRequest: appType 55, langType 1, xUid 8803, token, version, device
        // fields, netType, transId, requestId 42 and the timestamp. It is lowercased, so the reply
        // must carry it in lowercase.
        String sign = Safety.signHttpRequest(page, GlobalConfig.isDebug(), 55, 1, 8803, "tk", "1.0.0", "android",
                "d1", "x", "wifi", "t1", 42, 1700000000000L).toLowerCase();
        assertTrue(lastJs().contains("get_http_sign") && web.getLastEvaluatedJavascript().contains(sign));
    }
}
