/*
 * Pushes the page's visibility to web content as command_watch_activity_status results. setVisible
 * records the flag and, only when the web view has a native title bar, sends a status of visible
 * or invisible. handleAction only checks that it was given that command name.
 */
package com.yx.basic.common.webview.handler;

import androidx.annotation.Keep;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchActivityJSActionHandler extends BaseJSActionHandler {
    private boolean visible = false;

    @Keep
    public WatchActivityJSActionHandler(YXWebView webView) {
        super(webView);
    }

    public void setVisible(boolean visibility) {
        visible = visibility;
        // The flag is stored before this check, so it stays current even when nothing is sent to
        // the page.
        if (!webView.hasNativeTitleBar()) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("status", visible ? "visible" : "invisible");
            notifyResult("command_watch_activity_status", params);
        } catch (JSONException e) {
            // A failed build of the params is both logged and reported to the page as a failure.
            Logger.log(TAG, e.toString());
            notifyFailure("command_watch_activity_status", e.getLocalizedMessage());
        }
    }

    @Override
    public void handleAction(String actionEvent, String param) {
        if (actionEvent == null || !actionEvent.equals("command_watch_activity_status")) {
            throw new RuntimeException("WatchActivityJSActionHandler received actionEvent is invalid!");
        }
    }
}
