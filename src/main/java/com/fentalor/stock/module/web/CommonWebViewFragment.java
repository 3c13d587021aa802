/*
 * Fragment form of the common web page. initData reads the URL and title from the fragment
 * arguments. bindWebViewCallbacks sets zoom, viewport and file-access settings and the title, and
 * initViews loads the URL with a Referer header. When the base class reports the web view loaded,
 * a file chooser is launched through the host activity, and its result is parsed into file URIs
 * for the pending upload. Subclasses replace fragmentUrl after calling super.initData and add
 * title-bar or status-bar changes.
 */
package com.fentalor.stock.module.web;

import dialogs.DialogHelper;

import app.util.FileUtils;
import app.util.ImageUtils;


import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.annotation.CallSuper;

import com.fentalor.stock.base.YXWebViewFragment;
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

public class CommonWebViewFragment extends YXWebViewFragment {

    /**
     * Read from the argument keys key_url and key_title; both stay null when the fragment has no
     * arguments.
     */
    protected String fragmentUrl;
    protected String fragmentTitle;

    /**
     * Ignores results when no upload is pending or when they belong to an activity other than this
     * fragment's host. Otherwise it creates a bottom sheet on the host activity and parses the
     * data. Both callbacks call dismissLoading before answering the web view.
     */
    private void onFileChooserResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "filechooser ablum data = " + data);
        //回调后不处理
        if (webView.getUploadMessage() == null) {
            return;
        }
        //不是当前页的回调，不处理
        if (activity != CommonWebViewFragment.this.getActivity()) {
            return;
        }
        DialogHelper.createBottomSheet(this.activity, false);
        SecurityType2.parseChooserResult(this.activity, data, new ImageUtils.ImageListCallback() {
            @Override
            public void onSuccess(List<File> outputs) {
                // Sized by the outputs; with a result other than RESULT_OK the entries stay null,
                // so two outputs give an array of two nulls.
                Uri[] results = new Uri[outputs.size()];
                if (resultCode == Activity.RESULT_OK) {
                    //寻找到拷贝后新图片地址并返回
                    for (int i = 0; i < outputs.size(); i++) {
                        Uri uri = FileUtils.getFileUri(new File(outputs.get(i).getAbsolutePath()), CommonWebViewFragment.this.activity);
                        results[i] = uri;
                    }
                }
                DialogHelper.dismissLoading();
                webView.deliverUploadResult(results);
            }

            @Override
            public void onFailure(String message) {
                DialogHelper.dismissLoading();
                webView.deliverUploadResult(null);
            }
        });
    }


    @Override
    public void onNetStateChanged(boolean netWorkState) {
        super.onNetStateChanged(netWorkState);
        if (netWorkState) {
            if (webView != null && webView.hasLoadError()) {
                webView.reload();
            }
        }
    }


    /**
     * Overwrites fragmentUrl from the arguments, so subclasses call this first and set their own
     * URL afterwards.
     */
    @CallSuper
    @Override
    protected void initData() {
        Logger.i(TAG, "init");
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            fragmentUrl = bundle.getString("key_url");
            fragmentTitle = bundle.getString("key_title");
        }
    }

    @Override
    protected void onWebViewLoaded() {
        ActivityResultListener chooserListener = (activity, requestCode, resultCode, data) -> CommonWebViewFragment.this.onFileChooserResult(activity, requestCode, resultCode, data);
        // Passes true where the activity passes false; the listener routes the result back to
        // onFileChooserResult.
        Intent intent = SecurityType2.createChooserIntent(true);
        activity.startActivityForResult(intent, chooserListener);
    }

    @CallSuper
    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        //webview 默认支持缩放
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        //默认隐藏缩放控件
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Private and empty, so subclasses cannot hook in here; the wide-viewport line after it
        // applies that setting again.
        applyWebSettings();

        settings.setUseWideViewPort(true);

        // Turns off cross-origin access from file URLs for every URL while leaving plain file and
        // content access on. The release check below sets the same two flags again for a null URL,
        // a non-file URL or an off-site URL.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        //正式环境下，非本地且非本站的页面禁止通过文件 URL 跨域访问
        if (GlobalConfig.isRelease()) {
            if (fragmentUrl == null || (!fragmentUrl.startsWith("file:///") && !fragmentUrl.startsWith(ApiUrls.getBaseUrl()))) {
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);
            }
        }
        if (!TextUtils.isEmpty(fragmentTitle)) {
            titleBar.setTitle(fragmentTitle);
        }
    }

    private void applyWebSettings() {

    }


    @Override
    protected void initViews() {
        // With no URL nothing is loaded, and unlike the activity the fragment stays open.
        if (!TextUtils.isEmpty(fragmentUrl)) {
            Map<String, String> additionalHttpHeaders = new HashMap<>();
            additionalHttpHeaders.put("Referer", "*.hcloudtrade.com");
            webView.loadUrl(fragmentUrl, additionalHttpHeaders);
        }
    }
}
