/*
 * Opens CommonWebViewActivity on a page URL, takes the JavaScript interface the screen registers
 * under the name JSActionBridge, and sends a copy command through it, then checks the clipboard
 * and the script sent back into the page.
 */
package com.fentalor.stock.common.jshandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fentalor.stock.module.web.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webview.JsActionBridge;

/**
 * A web page asks the app, through window.JSActionBridge, to copy a text: the web screen's command
 * handler puts it on the clipboard and answers the page with success.
 */
@RunWith(RobolectricTestRunner.class)
public class YXCommandJSActionHandlerTest {

    @Test
    public void copyCommandFillsTheClipboardAndAnswersThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("key_url", "https://example.com/page");
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface by name,
        // which lets the test call the bridge as page script would.
        JsActionBridge bridge = (JsActionBridge) shadowOf(page.getWebView()).getJavascriptInterface("JSActionBridge");

        bridge.handleAction("command_copy_to_pasteboard", "{\"content\":\"hk00700\"}");
        // Draining the main looper runs anything the handler posted before the checks read the
        // clipboard and the web view.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hk00700", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The reply calls a JavaScript function named after the command with a JSON string in
        // which code 0 and desc success mark the outcome; its quotes are escaped once for the JSON
        // string literal and once more for Java.
        assertEquals("javascript:command_copy_to_pasteboard(\"{\\\"code\\\":0,\\\"desc\\\":\\\"success\\\",\\\"data\\\":\\\"success\\\"}\");",
                shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }
}
