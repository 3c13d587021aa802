package app.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.common.webview.handler.BaseJSActionHandler;
import com.yx.basic.common.webview.handler.CommandJSActionHandler;
import com.yx.basic.common.webview.handler.GetJSActionHandler;
import com.yx.basic.common.webview.handler.GotoNativeJSActionHandler;
import com.yx.basic.common.webview.handler.WatchActivityJSActionHandler;
import com.yx.basic.common.webview.handler.WatchNetworkJSActionHandler;
import com.yx.basic.utils.log.Logger;

/**
 * The object a page reaches as window.JSActionBridge: each action it sends (a name and its JSON
 * parameters) goes, on the main thread, to the handler of its kind ("goto_native_module", the
 * network and page-status watches, "get_*" and "command_*"), which answers the page through
 * window.&lt;action&gt;. It also tells the watching page of network and visibility changes.
 */
public class JsActionBridge {
    private static final String TAG = "JsActionBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseJSActionHandler commandHandler;
    private BaseJSActionHandler getHandler;
    private final GotoNativeJSActionHandler gotoNativeHandler;
    private final WatchNetworkJSActionHandler networkHandler;
    private final WatchActivityJSActionHandler activityHandler;
    private boolean watchingNetwork;
    private boolean watchingActivity;

    public JsActionBridge(YXWebView webView) {
        gotoNativeHandler = new GotoNativeJSActionHandler(webView);
        networkHandler = new WatchNetworkJSActionHandler(webView);
        activityHandler = new WatchActivityJSActionHandler(webView);
        commandHandler = new CommandJSActionHandler(webView);
        getHandler = new GetJSActionHandler(webView);
    }

    /**
     * The screen's own handler takes over the "command_*" actions; it passes those it does not
     * know to the base handler, which answers that they are not supported.
     */
    public void addCommandHandler(CommandJSActionHandler handler) {
        commandHandler = handler;
    }

    public void addGetHandler(GetJSActionHandler handler) {
        getHandler = handler;
    }

    @JavascriptInterface
    public void handleAction(String action, String params) {
        mainHandler.post(() -> dispatch(action, params));
    }

    private void dispatch(String action, String params) {
        if (action == null) {
            return;
        }
        try {
            if ("goto_native_module".equals(action)) {
                gotoNativeHandler.handleAction(action, params);
            } else if ("command_watch_network".equals(action)) {
                watchingNetwork = true;
                networkHandler.handleAction(action, params);
            } else if ("command_watch_activity_status".equals(action)) {
                watchingActivity = true;
                activityHandler.handleAction(action, params);
            } else if (action.startsWith("get_")) {
                getHandler.handleAction(action, params);
            } else {
                commandHandler.handleAction(action, params);
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
        }
    }

    /** Tells a page that watches the network of the current connection kind. */
    public void notifyNetStateChanged() {
        if (watchingNetwork) {
            networkHandler.reportNetworkType();
        }
    }

    /** Tells a page that watches its status whether it is shown. */
    public void setPageActive(boolean active) {
        if (watchingActivity) {
            activityHandler.setVisible(active);
        }
    }

    /** Drops the actions not yet handed on; the page is going away. */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        watchingNetwork = false;
        watchingActivity = false;
    }
}
