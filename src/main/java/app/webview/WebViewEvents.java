/*
 * Holds static web view event hooks that each take the view's callback. Every void hook has an
 * empty body. shouldInterceptRequest always returns null and isEnabled always returns true, so
 * calling any of them changes no state and only returns these fixed results.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.bean.ResourceRequest;

import com.yx.basic.common.webview.YXWebView;

/**
 * web view 的各种事件
 */
public final class WebViewEvents {
    public static void onProgressStep(YXWebView.WebViewCallback mCallback, int step) {}

    public static void onLoadingChanged(YXWebView.WebViewCallback callback, boolean isFinish) {}

    /**
     * Always null, so callers never get a replacement response from here.
     */
    public static WebResourceResponse shouldInterceptRequest(YXWebView.WebViewCallback callback, WebView view, String path) {
        return null;
    }

    public static void onPageStarted(YXWebView.WebViewCallback mCallback, WebView view, String url) {}

    /**
     * Always true, whatever callback is passed, including null.
     */
    public static boolean isEnabled(YXWebView.WebViewCallback mCallback) {
        return true;
    }

    public static void onVisibilityChanged(YXWebView.WebViewCallback mCallback, boolean visibility) {}

    public static void onFocusChanged(YXWebView.WebViewCallback mCallback, boolean hasFocus) {}

    public static void onProgressChanged(YXWebView.WebViewCallback mCallback, WebView view, int newProgress) {}

    public static void onTitleReceived(YXWebView.WebViewCallback mCallback, String title) {}

    public static void onPageFinished(YXWebView.WebViewCallback mCallback, WebView view, String url) {}

    public static void onPageLoadStart(YXWebView.WebViewCallback mCallback) {}

    public static void onPageIconReceived(YXWebView.WebViewCallback mCallback, WebView view, String title, Bitmap icon) {}

    public static void onReloadRequested(YXWebView.WebViewCallback mCallback) {}

    public static void onScrollStart(YXWebView.WebViewCallback mCallback) {}

    public static void onResourceRequest(YXWebView.WebViewCallback callback, ResourceRequest pxSourceRequest) {}

    /**
     * Empty body: neither the prompt arguments nor nativeCallback are used, so nativeCallback is
     * not invoked here.
     */
    public static void onJsPrompt(YXWebView.WebViewCallback callback, String funName, String args, String cbKey, YXWebView.NativeCallback nativeCallback) {}
}
