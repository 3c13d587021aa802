/*
 * Hosts a web page in an activity. initData reads the title and URL from the intent.
 * bindWebViewCallbacks sets zoom, viewport and file-URL access and sets the title. initViews loads
 * the URL with an extra Referer header, or finishes the activity when there is no URL. The static
 * starters build the intent with those extras, and subclasses mostly override initData to set
 * pageUrl and bindWebViewCallbacks to add title-bar actions. When the page loads, a file chooser
 * is opened and its result is turned into file URIs for the web view's pending upload; after the
 * network returns, a page that failed to load is reloaded.
 */
package com.fentalor.stock.module.web;

import app.util.EmptyCheckUtil;
import app.util.FileUtils;
import app.util.ImageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fentalor.stock.base.YXWebViewActivity;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SecurityType2;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebViewActivity extends YXWebViewActivity {
    /**
     * Handles the chooser launched in onPageLoaded. It drops the result when no upload is pending
     * or when the result belongs to another activity. Otherwise it parses the data through
     * SecurityType2, and both callbacks then answer the web view: with URIs on success, with null
     * on failure.
     */
    private void onFileChooserResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "filechooser ablum data = " + data);
        //回调后不处理
        if (webView.getUploadMessage() == null) {
            return;
        }
        //不是当前页的回调，不处理
        if (activity != CommonWebViewActivity.this) {
            return;
        }
        SecurityType2.parseChooserResult(this, data, new ImageUtils.ImageListCallback() {
            @Override
            public void onSuccess(List<File> outputs) {
                // The array has one slot per output, and the slots stay null unless resultCode is
                // RESULT_OK; for example, three outputs with a cancelled result deliver three null
                // entries.
                Uri[] results = new Uri[outputs.size()];
                if (resultCode == Activity.RESULT_OK) {
                    //寻找到拷贝后新图片地址并返回
                    for (int i = 0; i < outputs.size(); i++) {
                        Uri uri = FileUtils.getFileUri(new File(outputs.get(i).getAbsolutePath()), CommonWebViewActivity.this);
                        results[i] = uri;
                    }
                }
                webView.deliverUploadResult(results);
            }

            @Override
            public void onFailure(String message) {
                webView.deliverUploadResult(null);
            }
        });
    }

    public static void startWithTitleAndUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        // Android refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("key_url", url);
        // Stores false for key_titlebar_visible, and bindWebViewCallbacks forwards that value to
        // onRefreshChanged.
        intent.putExtra("key_titlebar_visible", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Filled from the intent in initData, which subclasses override to set their own pageUrl;
     * bindWebViewCallbacks and initViews read both fields.
     */
    protected String pageTitle;
    protected String pageUrl;

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        // Both extras default to true when the intent does not carry them.
        onLoadingChanged(getIntent().getBooleanExtra("key_close_btn_visible", true));
        onRefreshChanged(getIntent().getBooleanExtra("key_titlebar_visible", true));

        //webview 默认支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //默认隐藏缩放控件
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Hook for subclasses, run after the defaults above; the wide-viewport line below applies
        // that setting again, whatever the hook did.
        applyExtraSettings();

        webView.getSettings().setUseWideViewPort(true);

        if (EmptyCheckUtil.isNotEmptyText(pageTitle)) {
            Logger.i(TAG, "title" + pageTitle);
            titleBar.setTitle(pageTitle);
        }

        //正式环境下，非本地且非本站的页面禁止通过文件 URL 跨域访问
        if (GlobalConfig.isRelease()) {
            // Cross-origin file-URL access is switched off only for a non-null URL that is neither
            // a local file URL nor under the base URL; a null URL or a base-URL page keeps the web
            // view's existing settings.
            if (this.pageUrl != null && !this.pageUrl.startsWith("file:///") && !this.pageUrl.startsWith(ApiUrls.getBaseUrl())) {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
            }
        }
    }

    /**
     * Empty by default; override it to change web settings between the defaults and the final
     * wide-viewport line.
     */
    protected void applyExtraSettings() {
    }

    @Override
    protected void onPageLoaded() {
        // Each call launches a file chooser, and the listener routes the result to
        // onFileChooserResult.
        ActivityResultListener chooserListener = (activity, requestCode, resultCode, data) -> CommonWebViewActivity.this.onFileChooserResult(activity, requestCode, resultCode, data);
        Intent intent = SecurityType2.createChooserIntent(false);
        startActivityForResult(intent, chooserListener);
    }

    @Override
    public void onNetStateChanged(boolean netWorkState) {
        super.onNetStateChanged(netWorkState);
        if (netWorkState) {
            // Reloads only when the network is back and the last load failed; the null check
            // covers calls that arrive before the web view exists.
            if (webView != null && webView.hasLoadError()) {
                webView.reload();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void handleJsDialog(String message, String defaultValue, String url, YXWebView.NativeCallback callback) {

    }

    @Override
    protected void initData() {
        // Makes WebViews draw the whole document rather than only the visible part; this takes
        // effect only if it runs before any WebView is created.
        WebView.enableSlowWholeDocumentDraw();
        this.pageTitle = getIntent().getStringExtra("key_title");
        this.pageUrl = getIntent().getStringExtra("key_url");
        Logger.i(TAG, "url:" + pageUrl);
    }

    @Override
    protected void initViews() {
        // A null or empty URL closes the activity instead of showing a blank page; otherwise the
        // page loads with a fixed Referer header added to the request.
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
        } else {
            Map<String, String> additionalHttpHeaders = new HashMap<>();
            additionalHttpHeaders.put("Referer", "*.hcloudtrade.com");
            webView.loadUrl(pageUrl, additionalHttpHeaders);
        }
    }

}
