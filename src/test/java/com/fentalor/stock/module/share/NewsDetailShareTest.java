/*
 * Opens the news detail screen for one article, then calls the page bridge's "command_share"
 * action with a JSON title and pageUrl. After the main looper runs, it takes the latest popup and
 * clicks the item whose text is resource e9. It then checks the clipboard text and that the popup
 * closed. The Screens helper sits in a try block, so it is closed even when an assertion fails.
 */
package com.fentalor.stock.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.fentalor.stock.module.user.Screens;
import com.fentalor.stock.module.web.InfoDetailActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webview.JsActionBridge;

/**
 * The news article's share button asks the app, through the page's bridge, to share the article:
 * the share dialog opens, and its "Copy link" puts the title and link on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailShareTest {

    @Test
    public void shareFromTheArticleCopiesItsTitleAndLink() throws Exception {
        try (Screens screens = new Screens()) {
            Activity news = Robolectric.buildActivity(Activity.class).setup().get();
            InfoDetailActivity.startWithoutSource(news, "A-shares mixed at midday", 1, "1003");
            InfoDetailActivity detail = Screens.next(news, InfoDetailActivity.class);
            // The bridge is read from the shadow WebView under the name "JSActionBridge"; the cast
            // throws if an object of another type was added under that name.
            JsActionBridge bridge = (JsActionBridge) shadowOf(detail.getWebView()).getJavascriptInterface("JSActionBridge");

            bridge.handleAction("command_share", "{\"title\":\"A-shares mixed at midday\",\"pageUrl\":\"https://m.example.com/news?newsid=1003\"}");
            // Work posted to the main looper runs only here, so without idling the popup may not
            // exist yet.
            shadowOf(Looper.getMainLooper()).idle();

            PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(dialog.isShowing());
            ArrayList<View> found = new ArrayList<>();
            dialog.getContentView().findViewsWithText(found, detail.getString(com.cni.sec.hk.R.string.e9), View.FIND_VIEWS_WITH_TEXT);
            View item = found.get(0);
            while (!item.hasOnClickListeners()) item = (View) item.getParent();
            item.performClick();

            ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
            // The expected clip is the JSON's title, a newline, then its pageUrl.
            assertEquals("A-shares mixed at midday\nhttps://m.example.com/news?newsid=1003",
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(!dialog.isShowing());
        }
    }
}
