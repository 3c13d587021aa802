/*
 * Fragment version of the WebView page base; the host activity must be a BaseActivity.
 * onActivityCreated runs initData, initLayout, bindWebViewCallbacks and then setupWebViewFocus,
 * which calls initViews. webView therefore has to exist before the callbacks are bound. The JS
 * bridge's page-active state follows BaseFragment's computed visibility rather than pause and
 * resume alone. History back and close ask the page through JS with no timeout: a "true" answer
 * leaves the result to the page, and any other answer goes back in history or finishes the host.
 */
package com.yx.basic.base;

import app.bean.ResourceRequest;
import app.net.NetStateListener;
import app.util.UiUtil;
import app.webview.JsActionUtil;
import app.webview.WebViewEvents;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

/**
 * WebView 页面基类。
 */
public abstract class BaseWebViewFragment extends BaseFragment implements NetStateListener {

    /**
     * Set by casting the attached activity, so a host that is not a BaseActivity throws
     * ClassCastException in onAttach.
     */
    protected BaseActivity activity;

    protected YXWebView webView;
    /**
     * Fragment 根View
     */
    protected View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so rootView is already set. Unlike the activity version,
        // exceptions here are not caught.
        initData();
        initLayout();
        bindWebViewCallbacks();
        setupWebViewFocus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates getLayoutId() directly, so subclasses must return a real layout id. This skips
        // BaseFragment's root-view cache and initBaseView.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        // Detaches and destroys the WebView before super.onDestroy, in the same order as the
        // activity version.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @CallSuper
    protected void initLayout() {
        UiUtil.adjustContentForKeyboard(activity);
    }

    protected abstract void initData();

    protected abstract void initViews();

    @CallSuper
    protected void bindWebViewCallbacks() {
        YXWebView.WebViewCallback callback = new YXWebView.WebViewCallback() {
            @Override
            public void onReceivedTitle(WebView webView, String url) {
                handleUrl(url);
            }

            @Override
            public void setCloseButtonVisible(boolean shown) {
                onShowCustomView(shown);
            }

            @Override
            public void onPullToRefreshChanged(boolean enabled) {
                onPageLoadingChanged(enabled);
            }

            @Override
            public void onLoadProgress(WebView webView, int progress) {
                onProgressChanged(progress);
            }

            @Override
            public void setPageTitle(String title) {
                onJsMessage(title);
            }

            @Override
            public void onTitleBarButtonSet(ResourceRequest request) {
                onJsBridgeCall(request);
            }

            @Override
            public WebResourceResponse shouldInterceptUrl(WebView webView, String url) {
                return shouldInterceptRequest(webView, url);
            }

            @Override
            public boolean hasNativeTitleBar() {
                // Reports a native title bar only while the host is not finishing and the fragment
                // is added and not detached.
                return !activity.isFinishing() && isAdded() && !isDetached();
            }

            @Override
            public boolean shouldOverrideNavigation(YXWebView webView, String url) {
                return shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onTitleBarVisibilityChanged(boolean show) {
                onHideCustomView(show);
            }

            @Override
            public void onPageStart(WebView webView, String url, Bitmap favicon) {
                onPageStarted();
            }

            @Override
            public void onPageFinish(WebView webView, String url) {
                // Page finish calls onPageLoaded first and then passes the URL to
                // onPageFinishedUrl.
                onPageLoaded();
                onPageFinishedUrl(url);
            }

            @Override
            public void onCameraRequest() {
                onWebViewLoaded();
            }

            @Override
            public void onClose() {
                // A close request from the page is turned into a history-back request, so it does
                // not finish the host directly.
                requestHistoryBack();
            }

            @Override
            public void onReload() {

            }

            @Override
            public void onNativeCall(String nativeAction, String args, String operation, YXWebView.NativeCallback callback) {
                // Native calls and orientation requests are handed to WebViewEvents together with
                // this callback object.
                WebViewEvents.onJsPrompt(this, nativeAction, args, operation, callback);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                WebViewEvents.onProgressStep(this, orientation);
            }
        };
        webView.initWebView(activity, callback);
    }

    protected void onJsMessage(String jsMessage) {
    }

    protected WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    protected void onWebViewLoaded() {

    }

    protected abstract void onProgressChanged(int progress);

    protected abstract void onPageStarted();

    protected void onHideCustomView(boolean show) {
    }

    protected void onShowCustomView(boolean fullscreen) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void onPageLoadingChanged(boolean loading) {
    }

    protected void onPageLoaded() {
    }

    protected void onPageFinishedUrl(String url) {
    }

    protected void handleUrl(String url) {
        onJsMessage(url);
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        // Returning true makes BaseFragment.onViewCreated add the status-bar height to the root
        // view's top padding.
        return true;
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // Null-checked because the network callback can arrive before or after the WebView exists.
        if (webView != null && webView.getJSActionBridge() != null)
            webView.getJSActionBridge().notifyNetStateChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView only; the bridge's page-active state is set in onVisibleChange.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored after super, so rootView is the view that already has its status-bar padding.
        this.rootView = view;
    }

    /**
     * 通过此方法获取js 设置titleBar 的消息。
     */
    protected void onJsBridgeCall(ResourceRequest request) {
    }

    /**
     * 获取 WEBVIEW 是否可见
     */
    @Override
    protected void onVisibleChange(boolean isVisable) {
        // Replaces the base behaviour (mIsMRerror is not reset) and gives the bridge the computed
        // visibility, which already accounts for parents and the user hint.
        Logger.i(TAG, "onVisibleChange isVisable:" + isVisable);
        if (webView != null && webView.getJSActionBridge() != null) {
            webView.getJSActionBridge().setPageActive(isVisable);
        }
    }

    protected void requestHistoryBack() {
        //首先判断webView是否正常。
        if (webView != null && webView.isPageFinished()
                && !webView.hasLoadError()) {
            if (!webView.exitFullscreen()) {
                return;
            }
            JsActionUtil.invokeJs(webView, "{\"canGoBack\":" + webView.canGoBack() + "}", "window.h5HistoryBack", this::onHistoryBackResult);
        }
    }

    protected void requestClose() {
        //首先判断webView是否正常。
        if (webView != null && webView.isPageFinished()
                && !webView.hasLoadError()) {
            // If the page has not finished loading or failed to load, the host activity finishes
            // without asking the page.
            JsActionUtil.invokeJs(webView, "", "window.h5ClosePage", this::onClosePageResult);
        } else {
            activity.finish();
        }
    }

    private void onHistoryBackResult(String result) {
        Logger.d(TAG, "onReceivedValue: " + result);
        Logger.d(TAG, "view.canGoBack(): " + webView.canGoBack());
        // Goes back only when the page did not answer "true" and history exists; this path never
        // finishes the host.
        if (!"true".equalsIgnoreCase(result) && webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void onClosePageResult(String result) {
        //默认关闭页面
        Logger.d(TAG, "onReceivedValue: " + result);
        // Any answer other than a case-insensitive "true", including null, finishes the host
        // activity.
        if (!"true".equalsIgnoreCase(result)) {
            activity.finish();
        }
    }

    private void setupWebViewFocus() {
        // initViews runs first so it can create or assign webView; focus is skipped if it is still
        // null.
        initViews();
        if (webView != null) {
            this.webView.requestFocus();
        }
    }
}
