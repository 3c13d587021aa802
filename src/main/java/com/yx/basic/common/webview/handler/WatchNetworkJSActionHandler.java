/*
 * Reports the device's network state to web content under command_watch_network. It does so either
 * when the page sends that command or when other code calls reportNetworkType. Nothing is sent
 * when the web view has no native title bar.
 */
package com.yx.basic.common.webview.handler;

import app.util.NetworkUtils;

import androidx.annotation.Keep;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchNetworkJSActionHandler extends BaseJSActionHandler {
    @Keep
    public WatchNetworkJSActionHandler(YXWebView webView) {
        super(webView);
    }

    public void reportNetworkType() {
        if (!webView.hasNativeTitleBar()) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // Not connected gives none, connected over Wi-Fi gives wifi, and any other connection
            // is reported as gprs.
            params.put("networkType", NetworkUtils.isConnected(webView.getActivity()) ? (NetworkUtils.isWifi(webView.getActivity()) ? "wifi" : "gprs") : "none");
            notifyResult("command_watch_network", params);
        } catch (JSONException e) {
            Logger.log(TAG, e.toString());
            notifyFailure("command_watch_network", e.getLocalizedMessage());
        }
    }

    @Override
    public void handleAction(String actionEvent, String param) {
        if (actionEvent == null || !actionEvent.equals("command_watch_network")) {
            throw new RuntimeException("WatchNetworkJSActionHandler received actionEvent is invalid!");
        }

        // Replies at once, so the page learns the current state as soon as it sends the command.
        reportNetworkType();
    }
}
