/*
 * A WebView that hosts pages inside a BaseActivity and passes page events and page requests to a
 * host-supplied WebViewCallback. initWebView must run before any page loads. It applies the
 * settings and installs a WebViewClient, which sends tel:, native, weixin, alipay and configured
 * scheme links to intents or native screens, and a WebChromeClient that handles titles, alerts,
 * fullscreen video and file inputs. Each file-input path (camera, album or generic picker) ends by
 * answering the single pending uploadCallback and clearing it. The user agent is the captured
 * default plus buildUserAgent's fields, and it is rebuilt whenever navigation crosses between the
 * app's own pages and others, as tracked in appPage.
 */
package com.yx.basic.common.webview;

import faceid.FaceIdCard;
import faceid.FaceIdFactory;
import faceid.FaceLiveness;

import app.util.AppUtils;
import app.util.EmptyCheckUtil;
import app.util.FileUtils;
import app.util.KeyValueStore;
import app.util.NetworkUtils;
import app.util.UiUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.settings.GlobalSettingManager;
import app.webview.JsActionBridge;

import com.yx.basic.R;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

import skin.support.content.res.SkinCompatResources;

import weltemex.WeltemexInterceptor;

import app.bean.ResourceRequest;

import report.ReportManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import okhttp3.HttpUrl;

public class YXWebView extends WebView {

    /**
     * Host that receives page events, set by initWebView. Several client methods call it without a
     * null check, so it must be set before any page loads.
     */
    private WebViewCallback callback;
    /**
     * Default user agent captured in initWebView before any fields are appended. Every rebuild
     * starts from it, so the fields are never appended twice.
     */
    private String userAgent;
    /**
     * SSL-error prompt currently or last shown; onReceivedSslError opens a new one only when this
     * one is not showing.
     */
    private AlertDialog sslDialog;
    /**
     * Scheme prefixes from R.array.scheme_match, loaded on the first handleSchemeUrl call.
     */
    private ArrayList<String> schemeList = new ArrayList<>();

    /**
     * The page's pending file request: set in onShowFileChooser and cleared once answered. Result
     * handlers ignore results while it is null.
     */
    protected ValueCallback<Uri[]> uploadCallback;
    /**
     * Fullscreen view given by the WebChromeClient; it is non-null only while added on top of
     * contentContainer.
     */
    private View customView;
    private ViewGroup contentContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Reset in onPageStarted and set in onPageFinished, so it describes the latest load only.
     */
    protected boolean pageFinished = false;
    /**
     * Set by onReceivedError and cleared at the next page start.
     */
    protected boolean loadFailed = false;
    protected JsActionBridge jsBridge;
    /**
     * Owned by this view: released when replaced in setFaceIDFactory and in destroy.
     */
    protected FaceIdFactory faceIdFactory;
    /**
     * Whether the last over-scroll was clamped horizontally; onTouchEvent clears it on each
     * ACTION_DOWN.
     */
    private boolean overScrolled = false;
    // whether the page loading is one of the app's own: only those get the user's ids in the user agent
    private boolean appPage = false;

    private BaseActivity activity;

    /**
     * The super constructor may get a wrapped context, so the BaseActivity check uses the caller's
     * context; initWebView later overwrites activity anyway.
     */
    public YXWebView(Context context, @Nullable AttributeSet attrs) {
        super(createCompatContext(context), attrs);

        if (context instanceof BaseActivity) {
            this.activity = ((BaseActivity) context);
        }
    }


    /**
     * Cancelling the chooser answers the page with an empty result, so the page's request is not
     * left pending.
     */
    private void onDialogCancel(DialogInterface dialog) {
        this.completeFileChooser(null);
    }


    /**
     * which indexes the three entries built in showMediaChooserDialog: 0 shoots with the camera, 1
     * picks from the album and 2 cancels.
     */
    private void onMediaChooserClick(boolean video, boolean multiple, WebViewCallback callback, Dialog dialog, View view, int which, CharSequence text) {
        if (which == 0) {
            try {
                if (video) {
                    // The capture target is a fresh path under cameraDir. Any old file there is
                    // deleted, so the exists() check in onVideoCaptureResult reflects this capture
                    // only.
                    File containerFiles = new File(FileUtils.generateFilePath(GlobalConfig.cameraDir, ".mp4"));
                    if (containerFiles.exists()) {
                        containerFiles.delete();
                    }

                    Logger.info("YXWebView", "takeVideoPath = " + containerFiles.getAbsolutePath());
                    Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    it.addCategory(Intent.CATEGORY_DEFAULT);
                    it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    it.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.activity,
                                this.activity.getApplicationInfo().packageName + ".provider",
                                containerFiles));
                    } else {
                        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(containerFiles));
                    }

                    // The lambda captures containerFiles, so the result handler checks the same
                    // file the camera was told to write.
                    this.activity.startActivityForResult(it, (bActivity, requestCode, resultCode, data) -> YXWebView.this.onVideoCaptureResult(containerFiles, bActivity, requestCode, resultCode, data));
                } else {
                    File containerFiles = new File(FileUtils.generateFilePath(GlobalConfig.cameraDir, ".jpg"));
                    if (containerFiles.exists()) {
                        containerFiles.delete();
                    }

                    Logger.info("YXWebView", "takePhotoPath = " + containerFiles.getAbsolutePath());
                    this.activity.startActivityForResult(AppUtils.getTakePhotoIntent(this.activity, containerFiles), (bActivity, requestCode, resultCode, data) -> YXWebView.this.onCameraPhotoResult(containerFiles, bActivity, requestCode, resultCode, data));
                }
            } catch (SecurityException ex) {
                Logger.warn("YXWebView", "相机打开失败, 没有权限" + ex.toString());
                this.completeFileChooser(null);
                this.showCameraPermissionDenied();
            } catch (Exception ex) {
                this.completeFileChooser(null);
                SingleManager.getTipTools().showToast(this.activity.getString(R.string.basic_camera_open_fail));
                Logger.warn("YXWebView", "相机打开失败：" + ex.toString());
            }
        } else if (which == 1) {
            // Single picks and any video pick open the system picker. Multiple image picks go to
            // callback.onCameraRequest, and uploadCallback stays pending; deliverUploadResult is
            // the method here that answers it with several URIs.
            if (!multiple || video) {
                this.openMediaPicker(video);
            } else {
                callback.onCameraRequest();
            }
        } else if (which == 2) {
            // Cancel answers the page with an empty array.
            this.completeFileChooser(null);
        }
    }

    private void onVideoCaptureResult(File containerFiles, BaseActivity bActivity, int requestCode, int resultCode, Intent data) {
        Logger.info("YXWebView", "filechooser camera resultCode = " + resultCode + "  data = " + data);
        if (this.uploadCallback != null && bActivity == this.getActivity()) {
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                if (containerFiles.exists()) {
                    uri = Uri.fromFile(containerFiles);
                }
            }
            this.completeFileChooser(uri);
        }
    }

    /**
     * Same rule as onVideoCaptureResult, applied to the photo file that was passed to
     * AppUtils.getTakePhotoIntent.
     */
    private void onCameraPhotoResult(File containerFiles, BaseActivity bActivity, int requestCode, int resultCode, Intent data) {
        Logger.info("YXWebView", "filechooser camera resultCode = " + resultCode + "  data = " + data);
        if (this.uploadCallback != null && bActivity == this.getActivity()) {
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                if (containerFiles.exists()) {
                    uri = Uri.fromFile(containerFiles);
                }
            }
            this.completeFileChooser(uri);
        }
    }

    /**
     * Public and static so callers can wrap a context the same way. From API 23 on, the context is
     * returned unchanged.
     */
    public static Context createCompatContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // below API 23 the WebView gets a context with a fresh Configuration
            Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Opens this app's system details page so the user can grant the camera permission; it needs
     * activity to be set.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Used as the download listener. Only url is read: it is handed to whatever app handles
     * ACTION_VIEW, and a toast is shown when starting it throws.
     */
    private void openExternalLink(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            SingleManager.getTipTools().showToast("Not support!");
        }
    }

    /**
     * Returns true when url starts with any configured prefix, and the first match wins. It
     * returns true even when starting the activity failed, so callers never load such a URL in the
     * WebView.
     */
    private boolean handleSchemeUrl(String url) {
        if (this.schemeList.isEmpty()) {
            // An empty resource array leaves the list empty, so the lookup repeats on every call.
            this.schemeList.addAll(Arrays.asList(this.getContext().getResources().getStringArray(R.array.scheme_match)));
        }
        boolean matched = false;
        for (String scheme : this.schemeList) {
            if (url.startsWith(scheme)) {
                matched = true;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.activity.startActivity(intent);
                } catch (Exception ex) {
                    Logger.error("YXWebView", "call scheme failed!", ex);
                }
                break;
            }
        }

        return matched;
    }


    /**
     * The order of the three labels matters: onMediaChooserClick acts on the clicked index.
     */
    private void showMediaChooserDialog(boolean video, boolean multiple, final WebViewCallback callback) {
        Dialog mediaChooser = SingleManager.getTipTools().showListDialog(this.activity, null, new String[]{this.activity.getString(R.string.basic_use_camera_shoot), this.activity.getString(R.string.basic_choose_from_album), this.activity.getString(R.string.basic_cancel)}, new int[]{UiUtil.dp2px(1.0F), UiUtil.dp2px(10.0F)}, (dialogInterface, view, which, text) ->
                YXWebView.this.onMediaChooserClick(video, multiple, callback, dialogInterface, view, which, text)
        );


        mediaChooser.setCancelable(true);
        // Back or an outside tap cancels the dialog, which answers the page with an empty result
        // through onDialogCancel.
        mediaChooser.setOnCancelListener(dialogInterface -> YXWebView.this.onDialogCancel(dialogInterface));
    }

    /**
     * Reads the single URI from data.getData(). A cancelled pick, or a result with no data,
     * answers the page with an empty array.
     */
    private void onFileChooserResult(BaseActivity bActivity, int requestCode, int resultCode, Intent data) {
        Logger.info("YXWebView", "filechooser file data = " + data);
        if (this.uploadCallback != null && bActivity == this.getActivity()) {
            Uri uri = null;

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    uri = data.getData();
                }
            }

            this.completeFileChooser(uri);
        }
    }

    /**
     * Accepts any MIME type. The result comes back through BaseActivity's listener-taking
     * startActivityForResult rather than a request code.
     */
    private void openFileChooser() {
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.addCategory(Intent.CATEGORY_OPENABLE);
        it.setType("*/*");
        this.getActivity().startActivityForResult(Intent.createChooser(it, "File Chooser"), (bActivity, requestCode, resultCode, data) -> YXWebView.this.onFileChooserResult(bActivity, requestCode, resultCode, data));
    }

    /**
     * Tries ACTION_PICK on the MediaStore collection first. If no app handles it, it falls back to
     * an openable GET_CONTENT chooser with the same MIME filter. Both paths report to
     * onAlbumResult.
     */
    private void openMediaPicker(boolean video) {
        ActivityResultListener resultListener = (bActivity, requestCode, resultCode, data) -> YXWebView.this.onAlbumResult(bActivity, requestCode, resultCode, data);

        try {
            Intent takePickIntent = new Intent(Intent.ACTION_PICK, null);
            if (video) {
                takePickIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            } else {
                takePickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }

            this.activity.startActivityForResult(takePickIntent, resultListener);
        } catch (ActivityNotFoundException ex) {
            Intent it = new Intent(Intent.ACTION_GET_CONTENT);
            it.addCategory(Intent.CATEGORY_OPENABLE);
            if (video) {
                it.setType("video/*");
            } else {
                it.setType("image/*");
            }
            this.activity.startActivityForResult(Intent.createChooser(it, null), resultListener);
        }
    }

    /**
     * Only data.getData() is read, so the page gets at most one URI from this path.
     */
    private void onAlbumResult(BaseActivity bActivity, int requestCode, int resultCode, Intent data) {
        Logger.info("YXWebView", "filechooser ablum data = " + data);
        if (this.uploadCallback != null && bActivity == this.getActivity()) {
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    uri = data.getData();
                }
            }
            this.completeFileChooser(uri);
        }
    }


    /**
     * Does the same steps as onHideCustomView. Returns false when it closed a fullscreen view and
     * true when none was showing, so a caller can tell whether the event was used.
     */
    public boolean exitFullscreen() {
        if (this.customView != null) {
            this.contentContainer.removeView(this.customView);
            this.customView = null;
            this.customViewCallback.onCustomViewHidden();
            return false;
        } else {
            return true;
        }
    }

    public BaseActivity getActivity() {
        return this.activity;
    }

    public String getDefaultUserAgent() {
        return this.userAgent;
    }

    /**
     * Null until setFaceIDFactory has set a factory, and null again after destroy.
     */
    public FaceIdCard getFaceIDCard() {
        if (this.faceIdFactory != null) {
            return this.faceIdFactory.getFaceIdCard();
        }
        return null;
    }

    public FaceLiveness getFaceMegLive() {
        if (this.faceIdFactory != null) {
            return this.faceIdFactory.getFaceLiveness();
        }
        return null;
    }

    public JsActionBridge getJSActionBridge() {
        return this.jsBridge;
    }

    /**
     * Null when no file request is pending.
     */
    public ValueCallback<Uri[]> getUploadMessage() {
        return this.uploadCallback;
    }

    /**
     * Without a callback the call is dropped and nc is never answered.
     */
    public void callNative(String cls, String action, String jsonObject, final NativeCallback nc) {
        if (this.callback != null) {
            this.callback.onNativeCall(cls, action, jsonObject, nc);
        }

    }

    /**
     * Asks the host to run Jumio's ID-document check with the page's credentials and callback URL;
     * the host answers through nc.
     */
    public void startJumioRecognize(String apiSecret, String apiToken, String callBackUrl, NativeCallback nc) {
        JsonObject params = new JsonObject();
        params.addProperty("apiSecret", apiSecret);
        params.addProperty("apiToken", apiToken);
        params.addProperty("callBackUrl", callBackUrl);
        // Dropped without an answer when no callback is set, as in callNative.
        callNative("jumio", "recognize", params.toString(), nc);
    }

    /**
     * Scheme URLs leave the app and are never loaded. Otherwise the user agent is settled before
     * super.loadUrl, so this request already carries the right fields.
     */
    public void loadUrl(@NonNull String url) {
        if (!this.handleSchemeUrl(url)) {
            this.useUserAgentFor(url);
            super.loadUrl(url);
        }
    }

    /**
     * Whether url is one of the app's own pages: the scheme, host and port of the web server the
     * settings give (ApiUrls.getBaseUrl()).
     */
    public static boolean isAppPage(String url) {
        // HttpUrl.parse returns null for anything other than an http or https URL, which gives
        // false. A page on the same host on port 8443 does not match a base on the default https
        // port 443.
        HttpUrl page = HttpUrl.parse(url);
        HttpUrl site = HttpUrl.parse(ApiUrls.getBaseUrl());
        return page != null && site != null && page.scheme().equals(site.scheme())
                && page.host().equals(site.host()) && page.port() == site.port();
    }

    /** Whether loading url, a web page, moves between the app's own pages and others. */
    private boolean changesUserAgent(String url) {
        // Example: with appPage false, loading an app page gives isAppPage true, which differs
        // from false, so the result is true. A non-http URL such as about:blank parses to null and
        // never changes the user agent.
        return HttpUrl.parse(url) != null && isAppPage(url) != this.appPage;
    }

    /**
     * The user agent for loading url: with the user's phone, fund accounts and device id only when it
     * is one of the app's own pages.
     */
    private void useUserAgentFor(String url) {
        if (this.changesUserAgent(url)) {
            // appPage is flipped first because buildUserAgent reads it to decide whether to add
            // the user's fields. The new string is built on the stored default, not on the current
            // string. Without an activity only the flag changes.
            this.appPage = !this.appPage;
            if (this.activity != null) {
                this.getSettings().setUserAgentString(this.userAgent + " " + this.buildUserAgent(this.activity));
            }
        }
    }

    
    /**
     * Must run before any page loads. It also replaces activity, which the constructor may have
     * set.
     */
    public void initWebView(BaseActivity baseAct, WebViewCallback callback) {
        this.activity = baseAct;
        // The activity's content root; fullscreen video views are added there.
        this.contentContainer = this.activity.findViewById(android.R.id.content);
        this.callback = callback;
        WebSettings webSettings = this.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabasePath(this.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setBlockNetworkImage(false);
        // Under this mode, https pages do not load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The cache mode follows the global setting: normal caching, or no cache at all.
        if (GlobalSettingManager.getInstance().isWebviewCacheEnabled()) {
            Logger.verbose("YXWebView", "WebView Cache Enalbe!");
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            Logger.verbose("YXWebView", "WebView Cache Disable!");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Remote debugging of page contents is turned on for non-release builds or when logging is
        // on.
        if (!GlobalConfig.isRelease() || GlobalConfig.isLogOpen()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        this.setWebViewClient(new WebViewClient() {
            // Cancelling aborts the load that hit the certificate error.
            private void onSslCancel(SslErrorHandler handler, View view) {
                handler.cancel();
                YXWebView.this.sslDialog.dismiss();
            }

            private void onSslProceed(SslErrorHandler handler, View view) {
                handler.proceed();
                YXWebView.this.sslDialog.dismiss();
            }

            // A back-key release cancels the SSL request and closes the dialog, and returning true
            // consumes it. Other keys get default handling.
            private static boolean onSslKeyCancel(SslErrorHandler handler, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialogInterface.dismiss();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Fires for every finished load, including ones that reported an error; check
            // loadFailed to tell them apart.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug("YXWebView", "onPageFinished: " + url);
                YXWebView.this.pageFinished = true;
                YXWebView.this.callback.onPageFinish(YXWebView.this, url);

            }

            // Both flags are cleared so isPageFinished and hasLoadError describe only the new
            // load.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug("YXWebView", "onPageStarted: " + url);
                YXWebView.this.pageFinished = false;
                YXWebView.this.loadFailed = false;
                YXWebView.this.callback.onPageStart(YXWebView.this, url, favicon);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                YXWebView.this.loadFailed = true;
                Logger.warn("YXWebView", "error " + errorCode + " msg:" + description + " url:" + failingUrl);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean local = false;
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    YXWebView.this.activity.startActivity(intent);
                    return true;
                } else if (SingleManager.getGotoNativeTools() != null && SingleManager.getGotoNativeTools().isNativeLink(url)) {
                    SingleManager.getGotoNativeTools().openNativeLink(YXWebView.this.getContext(), url);
                    return true;
                } else if (url.startsWith("weixin://")) {
                    try {
                        Intent wxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        YXWebView.this.activity.startActivity(wxIntent);
                    } catch (Exception ex) {
                        Logger.error("YXWebView", "call weixin failed!", ex);
                    }
                    return true;
                } else if (!url.startsWith("alipays://") && !url.startsWith("alipay")) {
                    if (YXWebView.this.handleSchemeUrl(url)) {
                        return true;
                    } else {
                        // The host goes first; true means it handled the navigation.
                        local = YXWebView.this.callback.shouldOverrideNavigation(YXWebView.this, url);
                        if (!local && YXWebView.this.changesUserAgent(url)) {
                            // between the app's pages and others the user agent changes: loaded anew with it
                            view.loadUrl(url);
                            // view is this YXWebView, so view.loadUrl ran the override above,
                            // which flipped appPage and rebuilt the user agent. Returning true
                            // drops the original navigation.
                            local = true;
                        }
                        if (!local) {
                            // The default returns false, which lets the WebView load the URL.
                            local = super.shouldOverrideUrlLoading(view, url);
                        }

                        return local;
                    }
                } else {
                    try {
                        Intent aliIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        YXWebView.this.activity.startActivity(aliIntent);
                    } catch (Exception ex) {
                        Logger.error("YXWebView", "call alipay failed!", ex);
                    }
                    return true;
                }
            }

            // Sets a Referer entry in the request's header map, then offers the request to
            // WeltemexInterceptor. A null answer falls back to the default, which loads normally.
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                request.getRequestHeaders().put("Referer", "*.portal.example");
                WebResourceResponse wrr = WeltemexInterceptor.interceptRequest(request);
                return wrr == null ? super.shouldInterceptRequest(view, request) : wrr;
            }

            // The legacy string overload goes to the host when it is set. Under the WebView
            // contract, a null return lets the load proceed normally.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.verbose("YXWebView", "url " + url);
                if (YXWebView.this.callback != null) {
                    return YXWebView.this.callback.shouldInterceptUrl(view, url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }

            // A prompt appears only while the activity exists, is not finishing and no other SSL
            // dialog is showing. In the other cases this method neither proceeds nor cancels the
            // handler.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                if (YXWebView.this.activity != null) {
                    if (!YXWebView.this.activity.isFinishing()) {
                        if (YXWebView.this.sslDialog == null || !YXWebView.this.sslDialog.isShowing()) {
                            YXWebView.this.sslDialog = new AlertDialog.Builder(YXWebView.this.activity)
                                    .setView(R.layout.dialog_alert)
                                    .setOnKeyListener((dialogInterface, keyCode, event) -> onSslKeyCancel(handler, dialogInterface, keyCode, event))
                                    .create();
                            // The dialog is shown before its views are looked up, because the
                            // layout given to setView is installed only when the dialog is created
                            // and shown.
                            YXWebView.this.sslDialog.show();
                            TextView tvContent = YXWebView.this.sslDialog.findViewById(R.id.tv_content);
                            tvContent.setText(R.string.basic_web_ssl_error);
                            // In this layout tv_three is the continue button and tv_two is cancel.
                            TextView ok = YXWebView.this.sslDialog.findViewById(R.id.tv_three);
                            ok.setText(R.string.basic_continue);
                            ok.setOnClickListener(v -> onSslProceed(handler, v));
                            TextView cancel = YXWebView.this.sslDialog.findViewById(R.id.tv_two);
                            cancel.setText(R.string.basic_cancel);
                            cancel.setOnClickListener(v -> onSslCancel(handler, v));
                        }

                    }
                }
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            // Same steps as exitFullscreen: remove the view, clear the field, then tell WebView
            // that it is hidden.
            public void onHideCustomView() {
                super.onHideCustomView();
                if (YXWebView.this.customView != null) {
                    YXWebView.this.contentContainer.removeView(YXWebView.this.customView);
                    YXWebView.this.customView = null;
                    YXWebView.this.customViewCallback.onCustomViewHidden();
                }

            }

            // Page console output goes to the log under the "JSLog" tag.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.debug("JSLog", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return super.onConsoleMessage(cm);
            }

            // A title that just echoes the address is replaced by "". Example: with host h, a
            // title of "h" contains the host, so the host gets "". A title that the URL ends with
            // also gives "". A missing URL or title gives "" too.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String url = view.getUrl();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                    Uri uri = Uri.parse(url);
                    if (!url.endsWith(title) && (!EmptyCheckUtil.isNotEmptyText(uri.getHost()) || !title.contains(uri.getHost()))) {
                        YXWebView.this.callback.onReceivedTitle(YXWebView.this, title);
                    } else {
                        YXWebView.this.callback.onReceivedTitle(YXWebView.this, "");
                    }

                } else {
                    YXWebView.this.callback.onReceivedTitle(YXWebView.this, "");
                }
            }

            // The alert is native and not cancelable, so only OK confirms it. Returning true tells
            // the WebView the app shows the alert itself.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                (new AlertDialog.Builder(YXWebView.this.activity)).setTitle(" ").setMessage(message).setPositiveButton(android.R.string.ok, (dialogInterface, which) -> confirmJsAlert(result, dialogInterface, which)).setCancelable(false).create().show();
                return true;
            }

            private static void confirmJsAlert(JsResult result, DialogInterface dialogInterface, int which) {
                result.confirm();
            }

            // The host gets the progress before the default handling.
            public void onProgressChanged(WebView view, int newProgress) {
                YXWebView.this.callback.onLoadProgress(YXWebView.this, newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // Only one fullscreen view at a time: while one is showing, a new request is hidden at
            // once through its own callback.
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (YXWebView.this.customView != null) {
                    callback.onCustomViewHidden();
                } else {
                    view.setBackgroundColor(Color.BLACK);
                    YXWebView.this.contentContainer.addView(view);
                    YXWebView.this.customView = view;
                    YXWebView.this.customViewCallback = callback;
                }

            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger.info("YXWebView", "onShowFileChooser 5.0++版本 fileChooserParams = " + fileChooserParams);
                Logger.info("YXWebView", "isCapture: " + fileChooserParams.isCaptureEnabled());
                YXWebView.this.uploadCallback = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (int i = 0; i < acceptTypes.length; ++i) {
                        Logger.verbose("YXWebView", "acceptTypes: " + acceptTypes[i]);
                    }

                    if (acceptTypes[0] != null) {
                        if (acceptTypes[0].contains("image/*")) {
                            YXWebView.this.showMediaChooserDialog(false, fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE, YXWebView.this.callback);
                            return true;
                        }

                        if (acceptTypes[0].contains("video/*")) {
                            YXWebView.this.showMediaChooserDialog(true, fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE, YXWebView.this.callback);
                            return true;
                        }
                    }
                }
                YXWebView.this.openFileChooser();
                return true;
            }
        });
        // Downloads are handed to another app rather than saved by this view.
        this.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> YXWebView.this.openExternalLink(url, userAgent, contentDisposition, mimetype, contentLength));
        // Read before setUserAgentString below, so it holds the plain default.
        this.userAgent = webSettings.getUserAgentString();
        // appPage is still false at this point, so the first string has no user fields until an
        // app page loads.
        webSettings.setUserAgentString(this.userAgent + " " + this.buildUserAgent(this.activity));
        this.jsBridge = new JsActionBridge(this);
        // Page scripts reach the bridge under the global name "JSActionBridge".
        this.addJavascriptInterface(this.jsBridge, "JSActionBridge");
    }

    /**
     * A null result answers with an empty array. Either way the request is cleared, so a later
     * result is ignored. It needs a pending request.
     */
    public void deliverUploadResult(Uri[] result) {
        if (result != null) {
            this.uploadCallback.onReceiveValue(result);
        } else {
            this.uploadCallback.onReceiveValue(new Uri[0]);
        }

        this.uploadCallback = null;
    }

    /**
     * Only the horizontal clamp is kept; onTouchEvent reads it.
     */
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.overScrolled = clampedX;
    }

    /**
     * DOWN keeps the parent from stealing the gesture. On MOVE the parent may intercept once a
     * horizontal over-scroll was clamped: for example, a swipe right at the left edge sets
     * overScrolled, and the next MOVE hands the gesture to the parent. UP and CANCEL release the
     * parent.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.overScrolled = false;
                this.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                this.requestDisallowInterceptTouchEvent(!this.overScrolled);
                break;
            default:
                this.requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * A single URI is wrapped in a one-element array, and null becomes an empty array, which the
     * page takes as nothing chosen. Clearing uploadCallback makes later result handlers ignore
     * stray results. It needs a pending request.
     */
    public void completeFileChooser(Uri result) {
        Logger.info("YXWebView", "filechooser receive chooser value = " + result);
        if (result != null) {
            this.uploadCallback.onReceiveValue(new Uri[]{result});
        } else {
            this.uploadCallback.onReceiveValue(new Uri[0]);
        }

        this.uploadCallback = null;
    }

    /**
     * Like the forwarding methods below, it does nothing until initWebView has set a callback.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        if (this.callback != null) {
            this.callback.onPullToRefreshChanged(enabled);
        }

    }

    public void notifyReload() {
        if (this.callback != null) {
            this.callback.onReload();
        }

    }

    /**
     * False when no callback is set.
     */
    public boolean hasNativeTitleBar() {
        return this.callback != null ? this.callback.hasNativeTitleBar() : false;
    }

    /**
     * The confirm button opens the app's settings page; cancel has no action.
     */
    protected void showCameraPermissionDenied() {
        SingleManager.getTipTools().showConfirmDialog(this.activity, this.activity.getString(R.string.basic_app_miss_permissions), this.activity.getString(R.string.basic_miss_camera_permissions_please_agree_permissions), this.activity.getString(R.string.basic_go_set), () -> YXWebView.this.openAppSettings(), this.activity.getString(R.string.basic_cancel), null, true);
    }

    public boolean isPageFinished() {
        return this.pageFinished;
    }

    public void closePage() {
        if (this.callback != null) {
            this.callback.onClose();
        }

    }

    public void setCloseBtnVisible(boolean visible) {
        if (this.callback != null) {
            this.callback.setCloseButtonVisible(visible);
        }

    }

    /**
     * Replaces the base used by later rebuilds; the current settings string changes only at the
     * next rebuild.
     */
    public void setDefaultUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Releases the factory it replaces before storing the new one.
     */
    public void setFaceIDFactory(FaceIdFactory factory) {
        if (this.faceIdFactory != null) {
            this.faceIdFactory.release();
        }

        this.faceIdFactory = factory;
    }

    public void setScreenOrientation(int oritation) {
        if (this.callback != null) {
            this.callback.onOrientationChanged(oritation);
        }

    }

    public void setTitle(String title) {
        if (this.callback != null) {
            this.callback.setPageTitle(title);
        }

    }

    public void setTitleBarButton(ResourceRequest btn) {
        if (this.callback != null) {
            this.callback.onTitleBarButtonSet(btn);
        }

    }

    public void setTitleBarVisible(boolean visible) {
        if (this.callback != null) {
            this.callback.onTitleBarVisibilityChanged(visible);
        }

    }

    /**
     * Releases the bridge and the face factory and closes any SSL dialog before super.destroy, so
     * none of them outlive this view.
     */
    public void destroy() {
        this.getSettings().setBuiltInZoomControls(true);
        this.removeAllViews();
        this.destroyDrawingCache();
        if (this.jsBridge != null) {
            this.jsBridge.release();
        }

        if (this.faceIdFactory != null) {
            this.faceIdFactory.release();
            this.faceIdFactory = null;
        }

        if (this.sslDialog != null) {
            if (this.sslDialog.isShowing()) {
                this.sslDialog.dismiss();
            }

            this.sslDialog = null;
        }

        super.destroy();
    }

    /**
     * Builds the "key/value" fields appended to the WebView's default user agent; the user's phone,
     * fund accounts and device id only while the page is one of the app's own.
     */
    public String buildUserAgent(Activity activity) {
        // Fields are space-separated "key/value" pairs. A null String value is appended as "null"
        // by StringBuilder, except the two fund accounts, which become "". With appPage false, the
        // tn, fundAccount, cryptoFundAccount and uuid fields are left out.
        StringBuilder sb = new StringBuilder(200);
        String fundAccount = SingleManager.getUserInfo().getFundAccount();
        String crytoFundAccount = SingleManager.getUserInfo().getCryptosFundAccount();
        //app version name
        sb.append("appVersion/").append(AppUtils.getVersionName(activity));
        sb.append(" softwareVersion/").append(AppUtils.getSdkVersion());
        //client platform
        sb.append(" platform/").append("sample-android");
        sb.append(" model/").append(Build.MODEL);
        //package name
        sb.append(" appId/").append(activity.getPackageName());
        //network type
        sb.append(" nt/").append(NetworkUtils.getNetworkType(activity));
        //system version
        sb.append(" systemVersion/").append(AppUtils.getOsVersion());
        //sim operator
        sb.append(" sp/").append(NetworkUtils.getSimOperator(activity));
        //channel id
        sb.append(" channelId/").append(GlobalConfig.getChannelId());
        //invite channel id
        sb.append(" inviteChannelId/").append(SingleManager.getSchemeRecord().getParam("inviteChannelId"));
        //phone number, the app's own pages only
        if (this.appPage) {
            sb.append(" tn/").append(SingleManager.getUserInfo().getPhoneNumber());
        }
        //current envi
        sb.append(" environment/").append(AppEnvTools.currentEnv());
        //application type
        sb.append(" appType/").append(GlobalConfig.getVersionCode());
        //system language type
        sb.append(" langType/").append(GlobalConfig.getSdkMode());
        //资金账号, crypto资金账号 and device id: the app's own pages only
        if (this.appPage) {
            //资金账号
            sb.append(" fundAccount/").append(fundAccount == null ? "" : fundAccount);
            //crypto资金账号
            sb.append(" cryptoFundAccount/").append(crytoFundAccount == null ? "" : crytoFundAccount);
            //device id
            if (KeyValueStore.getInstance().getBoolean("key_user_privacy_agreement_agree")) {
                sb.append(" uuid/").append(AppUtils.getDeviceId(activity));
            }
        }
        ReportManager.getInstance().flush();
        //皮肤
        String skinType = SkinCompatResources.getInstance().isDefaultSkin() ? "white" : "black";
        // The default skin gives "white"; any other skin gives "black".
        sb.append(" skinType/").append(skinType);
        //streak color
        sb.append(" stockColorType/").append(SingleManager.getUserInfo().getLineColorHk());

        return sb.toString();
    }

    /***
     * 是否加载失败
     */
    public boolean hasLoadError() {
        return loadFailed;
    }

    /**
     * Same path as the one-argument loadUrl, passing the extra headers along.
     */
    @Override
    public void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders) {
        if (!handleSchemeUrl(url)) {
            useUserAgentFor(url);
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Any Throwable from stopping is swallowed and logged at verbose level.
     */
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Throwable ex) {
            Logger.verbose("YXWebView", ex.getMessage());
        }
    }

    /**
     * Declares no methods; it is passed through callNative to the host.
     */
    public interface NativeCallback {
    }

    /**
     * Implemented by the host screen. shouldOverrideNavigation returning true consumes a
     * navigation, and shouldInterceptUrl may return null to let a load proceed normally.
     */
    public interface WebViewCallback {
        void onReceivedTitle(WebView view, String title);

        boolean shouldOverrideNavigation(YXWebView view, String url);

        void onReload();

        void setCloseButtonVisible(boolean visible);

        void onClose();

        void onCameraRequest();

        void onNativeCall(String cls, String action, String data, NativeCallback nativeCallback);

        void onOrientationChanged(int orientation);

        void onPullToRefreshChanged(boolean enabled);

        void onTitleBarButtonSet(ResourceRequest rr);

        void onTitleBarVisibilityChanged(boolean visible);

        void onLoadProgress(WebView view, int progress);

        WebResourceResponse shouldInterceptUrl(WebView view, String url);

        void onPageFinish(WebView view, String url);

        void onPageStart(WebView view, String url, Bitmap icon);

        boolean hasNativeTitleBar();

        void setPageTitle(String title);
    }
}
