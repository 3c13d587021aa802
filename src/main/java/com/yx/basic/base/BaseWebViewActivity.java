/*
 * Base activity that hosts a YXWebView and routes its events to overridable hooks. onCreate runs
 * initData, initContentLayout, bindWebViewCallbacks and then focusWebView, which calls initViews.
 * webView must therefore be assigned by the end of initContentLayout, and any failure in these
 * steps finishes the activity. The back key and close requests first ask the page through
 * window.h5HistoryBack or window.h5ClosePage. If the page answers "true", it has handled the
 * request; if it does not answer within 2 seconds, the activity finishes. Pause and resume also
 * pause the WebView and mark the JS bridge page inactive or active.
 */
package com.yx.basic.base;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.bean.ResourceRequest;
import app.net.NetStateListener;
import app.util.UiUtil;
import app.webview.JsActionUtil;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.CallSuper;

import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;

/**
 * WebView 页面基类。
 */
public abstract class BaseWebViewActivity extends BaseActivity implements NetStateListener {

    /**
     * Must be non-null before bindWebViewCallbacks runs; onPause, onResume and onNetStateChanged
     * use it without a null check.
     */
    protected YXWebView webView;

    /**
     * Set on a back-key DOWN, so an UP only acts if its DOWN was seen by this activity.
     */
    private boolean backKeyDown = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d(TAG, "dispatchKeyEvent " + event.getAction());
        // Every back-key UP is consumed here and onBackPressed is called at most once per DOWN/UP
        // pair. An UP with no matching DOWN is swallowed without action, and DOWN events continue
        // to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backKeyDown) {
                    backKeyDown = false;
                    onBackPressed();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    protected abstract int getLayoutResId();

    protected void initContentLayout() {
        setContentView(getLayoutResId());
        UiUtil.adjustContentForKeyboard(this);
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
            public void onReload() {
                // A reload request from the WebView closes this activity instead of reloading.
                finish();
            }

            @Override
            public void setCloseButtonVisible(boolean shown) {
                onLoadingChanged(shown);
            }

            @Override
            public void onPullToRefreshChanged(boolean enabled) {
                onFullscreenChanged(enabled);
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
            public void onNativeCall(String nativeAction, String args, String operation, YXWebView.NativeCallback callback) {
                handleJsDialog(nativeAction, args, operation, callback);
            }

            @Override
            public boolean hasNativeTitleBar() {
                // Reports a native title bar only while the activity is neither finishing nor
                // destroyed.
                return !isFinishing() && !isDestroyed();
            }

            @Override
            public boolean shouldOverrideNavigation(YXWebView webView, String url) {
                return shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onTitleBarVisibilityChanged(boolean show) {
                onRefreshChanged(show);
            }

            @Override
            public void onPageStart(WebView webView, String url, Bitmap favicon) {
                onPageStarted();
            }

            @Override
            public void onPageFinish(WebView webView, String url) {
                // The shared tip is dismissed on every page finish, before the subclass hook sees
                // the URL.
                hideTip();
                onPageFinishedUrl(url);
            }

            @Override
            public void onCameraRequest() {
                onPageLoaded();
            }

            @Override
            public void onClose() {
                //点击关闭页面
                onBackPressed();
            }

            @Override
            public void onOrientationChanged(int orientation) {
                // Value 0 asks for portrait and 1 for landscape; other values are ignored. The
                // early returns skip setRequestedOrientation when that orientation is already
                // requested.
                if (orientation == 0) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else if (orientation == 1) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
        webView.initWebView(this, callback);
    }

    protected void requestCloseWebView() {
        //首先判断webView是否正常。
        if (webView != null && webView.isPageFinished()
                && !webView.hasLoadError()) {
            //然后再调用 window.h5ClosePage 方法。
            Observable.create(this::runClosePage)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .timeout(2L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BaseWebViewActivity::onClosePromptResult, this::onWebViewTimeoutError);
        } else {
            finish();
        }
    }

    private void handleHistoryBack(ObservableEmitter<? super Boolean> emitter) throws Throwable {
        // Sends the WebView's own history state as JSON, for example {"canGoBack":true}, so the
        // page can choose its own back handling.
        JsActionUtil.invokeJs(webView, "{\"canGoBack\":" + webView.canGoBack() + "}", "window.h5HistoryBack", s -> onHistoryBackResult(emitter, s));
    }

    private void runClosePage(ObservableEmitter<? super Boolean> emitter) throws Throwable {
        JsActionUtil.invokeJs(webView, "", "window.h5ClosePage", s -> onClosePageResult(emitter, s));
    }

    private void onClosePageResult(ObservableEmitter<? super Boolean> emitter, String result) {
        // Emits and completes before acting on the result, so the 2-second timeout cannot also
        // fire. Any answer other than a case-insensitive "true", including null, finishes the
        // activity.
        emitter.onNext(true);
        emitter.onComplete();
        //默认关闭页面
        Logger.d(TAG, "onReceivedValue: " + result);
        if (!"true".equalsIgnoreCase(result)) {
            finish();
        }
    }

    private void onHistoryBackResult(ObservableEmitter<? super Boolean> emitter, String result) {
        // "true" means the page handled back itself. Any other answer goes back in WebView history
        // when possible and otherwise finishes.
        emitter.onNext(true);
        emitter.onComplete();
        //默认关闭页面
        Logger.d(TAG, "onReceivedValue: " + result);
        Logger.d(TAG, "view.canGoBack(): " + webView.canGoBack());
        if (!"true".equalsIgnoreCase(result)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    private void onWebViewTimeout(Throwable throwable) throws Throwable {
        // Only a TimeoutException finishes the activity, and not if it is already finishing; other
        // errors are dropped.
        if (throwable instanceof TimeoutException && !isFinishing()) {
            Logger.d(TAG, "WebView 线程阻塞， 强制退出");
            this.finish();
        }
    }

    private void onWebViewTimeoutError(Throwable throwable) throws Throwable {
        // Same rule for the close-page chain: only a timeout that happens while the activity is
        // not finishing forces finish.
        if (throwable instanceof TimeoutException && !isFinishing()) {
            Logger.d(TAG, "WebView 线程阻塞， 强制退出");
            this.finish();
        }
    }

    /**
     * Empty success handler; the work happens in the result callbacks before the value is emitted.
     */
    private static void onClosePromptResult(Boolean b) throws Throwable {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape removes the root content padding and turns on fullscreen flags. Portrait
        // clears those flags and restores the status-bar top padding only for immersive screens on
        // API 23 or later.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                Logger.i(TAG, "onConfigurationChanged Landscape");
                mRootContentView.setPadding(0, 0, 0, 0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:  //竖屏
                Logger.i(TAG, "onConfigurationChanged Portrait");
                if (isImmersiveStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mRootContentView.setPadding(0, UiUtil.getStatusBarHeight(BaseWebViewActivity.this), 0, 0);
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the four setup steps is logged and the activity is finished, so a
        // half-initialised page is not left on screen.
        try {
            initData();
            initContentLayout();
            bindWebViewCallbacks();
            focusWebView();
        } catch (Throwable e) {
            Logger.e(TAG, e);
            try {
                finish();
            } catch (Throwable e0) {
                Logger.e(TAG, e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and cleared before destroy(), and all of this
        // runs before super.onDestroy.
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

    @Override
    public void onBackPressed() {
        // With no WebView, an unfinished page or a load error, back finishes the activity without
        // asking the page.
        if (webView == null || !webView.isPageFinished() || webView.hasLoadError()) {
            finish();
            return;
        }
        //首先判断是否是由H5关闭全屏。
        if (!webView.exitFullscreen()) {
            return;
        }
        //然后再调用 window.h5HistoryBack 方法。
        Observable.create(this::handleHistoryBack)
                .subscribeOn(AndroidSchedulers.mainThread())
                .timeout(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BaseWebViewActivity::onBackPromptResult, this::onWebViewTimeout);
    }

    private static void onBackPromptResult(Boolean b) throws Throwable {
    }


    private void focusWebView() {
        // initViews runs only after the callbacks are bound, then the WebView takes focus.
        initViews();
        this.webView.requestFocus();
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // The isConnected value is not passed on; the bridge is only told that the network state
        // changed.
        if (webView.getJSActionBridge() != null)
            webView.getJSActionBridge().notifyNetStateChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // Marks the page inactive for JS while paused; onResume marks it active again.
        if (webView.getJSActionBridge() != null) webView.getJSActionBridge().setPageActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (webView.getJSActionBridge() != null) webView.getJSActionBridge().setPageActive(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public YXWebView getWebView() {
        return webView;
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false lets the WebView load the URL itself; subclasses return true to handle navigation.
        return false;
    }

    protected WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // null means no interception, so the WebView loads the resource normally.
        return null;
    }

    protected void onPageStarted() {

    }

    protected void hideTip(){
        SingleManager.getTipTools().dismiss();
    }

    protected void onProgressChanged(int progress) {

    }

    protected void onRefreshChanged(boolean show) {

    }

    protected void onFullscreenChanged(boolean fullscreen) {

    }

    protected void onLoadingChanged(boolean loading) {

    }

    protected void onPageFinishedUrl(String url) {

    }

    protected void onPageLoaded() {
    }


    protected void handleUrl(String url) {
        // Title values from onReceivedTitle end up in onJsMessage, the same hook that receives
        // setPageTitle text.
        onJsMessage(url);
    }

    /**
     * 通过此方法获取 js 发送的消息。
     */
    protected void onJsMessage(String jsMessage) {

    }

    /**
     * 通过此方法获取js 设置titleBar 的消息。
     */
    protected void onJsBridgeCall(ResourceRequest request) {
    }

    /**
     * Native calls from the page arrive here with a callback for the reply; the base version does
     * nothing with them.
     */
    public void handleJsDialog(String nativeAction, String data, String operation, YXWebView.NativeCallback callback) {

    }
}
