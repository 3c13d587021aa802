/*
 * Tests the Me tab's online service entry. The test loads the app config, opens the chat screen
 * and finds its WebView by walking the view tree. It reads the last URL loaded and checks the
 * host, the user and fund account parameters, and a signature. The signature is recomputed with
 * SignUtil over nonce, timestamp and web_token followed by the IM key.
 */
package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.SignUtil;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

/**
 * The Me tab's online service opens the organisation's chat page, its address signed over the IM key
 * and carrying the user and the fund account.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceActivityTest {

    /**
     * Runs after each test, even a failing one, so the config loaded below does not carry into
     * other tests.
     */
    @After
    public void tearDown() throws Exception {
        AppStart.forgetConfig();
    }

    @Test
    public void theChatPageOpensSignedForTheUser() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230071", "abcd1234");
            boolean[] loaded = {false};
            // The config is loaded and awaited before MainActivity starts, so the Me tab is built
            // with it in place.
            AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded[0] = true);
            Screens.await(() -> loaded[0]);

            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            main.switchToTab(4, null);
            Screens.await(() -> main.findViewById(R.id.online_service_tv) != null
                    && main.findViewById(R.id.online_service_tv).getVisibility() == View.VISIBLE);
            main.findViewById(R.id.online_service_tv).performClick();
            OnlineServiceActivity chat = Screens.next(main, OnlineServiceActivity.class);

            // The chat page is read from the WebView's last loaded URL via its Robolectric shadow;
            // findWebView returns null if the screen has no WebView, and shadowOf then fails.
            Uri page = Uri.parse(shadowOf(findWebView(chat.getWindow().getDecorView())).getLastLoadedUrl());
            assertEquals("chat.udesk.localhost", page.getHost());
            // web_token carries the user's uuid as a decimal string.
            assertEquals(String.valueOf(SingleManager.getUserInfo().getUuid()), page.getQueryParameter("web_token"));
            assertEquals(SingleManager.getUserInfo().getFundAccount(), page.getQueryParameter("c_cf_fundaccount"));
            String signed = "nonce=" + page.getQueryParameter("nonce") + "&timestamp=" + page.getQueryParameter("timestamp")
                    + "&web_token=" + page.getQueryParameter("web_token") + "&stand-in-im-key";
            assertEquals(SignUtil.sign(signed), page.getQueryParameter("signature"));
        }
    }

    /**
     * Depth-first search that returns the first WebView found under view, or null when the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
