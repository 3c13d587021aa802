package com.yx.basic.common.webview.handler;

import app.webview.JsActionUtil;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

import org.json.JSONObject;

/**
 * Handles the JS actions of one kind for a page and answers the page through the callback that
 * carries the action's name.
 */
public abstract class BaseJSActionHandler {
    protected final YXWebView webView;
    /** The same web view, under the name the get_* handlers use. */
    protected final YXWebView host;
    protected final String TAG = getClass().getSimpleName();
    protected final String tag = TAG;
    protected final String logTag = TAG;
    /** The activity that delivered the last result, or null before any. */
    protected BaseActivity currentActivity;

    public BaseJSActionHandler(YXWebView webView) {
        this.webView = webView;
        this.host = webView;
    }

    public abstract void handleAction(String action, String params);

    /** The activity a result came back to, or the page's own when none was given. */
    protected BaseActivity resolveActivity(BaseActivity activity) {
        return activity != null ? activity : webView.getActivity();
    }

    public void callbackSuccess(String action, Object data) {
        JsActionUtil.invokeSuccessCallback(webView, data, action, false);
    }

    public void callbackError(String action, String message) {
        JsActionUtil.invokeErrorCallback(webView, message, action, false);
    }

    public void callbackErrorCode(String action, int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("desc", message);
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
        JsActionUtil.invokeJs(webView, result.toString(), action, null);
    }

    public void callbackError(String action, int code, String message) {
        callbackErrorCode(action, code, message);
    }

    public void callbackFail(String action, String message) {
        callbackError(action, message);
    }

    public void notifySuccess(String action, String data) {
        callbackSuccess(action, data);
    }

    public void notifyResult(String action, JSONObject data) {
        callbackSuccess(action, data);
    }

    public void notifyFailure(String action, String message) {
        callbackError(action, message);
    }
}
