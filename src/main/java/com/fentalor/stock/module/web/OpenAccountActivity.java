/*
 * Opens one of three account pages, chosen by boolean extras that the static starters set, and
 * tightens the file-URL settings after the common ones.
 */
package com.fentalor.stock.module.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import com.yx.basic.common.ApiUrls;
import com.yx.basic.utils.log.Logger;

public class OpenAccountActivity extends CommonWebViewActivity{

    /**
     * These starters add no new-task flag, so they need an Activity context.
     */
    public static void startDailyMarginAccount(Context context){
        context.startActivity(new Intent(context, OpenAccountActivity.class)
                .putExtra("IS_ADDITIONAL_DAILY_MARGIN",true));
    }

    public static void startAdditionalAccount(Context context){
        context.startActivity(new Intent(context, OpenAccountActivity.class)
                .putExtra("IS_ADDITIONAL",true));
    }

    public static void startOpenAccount(Context context){
        context.startActivity(new Intent(context,OpenAccountActivity.class));
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        WebSettings settings = webView.getSettings();
        // Runs after the common settings, so cross-origin file-URL access is off for every page
        // here whatever the release check did; plain file and content access stay on.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
    }

    @Override
    protected void initData() {
        Logger.i(TAG, "init");
        boolean isAdditional = getIntent().getBooleanExtra("IS_ADDITIONAL",false);
        boolean isAdditionalDailyMargin = getIntent().getBooleanExtra("IS_ADDITIONAL_DAILY_MARGIN",false);
        if (isAdditional){
            pageUrl = ApiUrls.buildUrl("/hqzx/market/additional-account.html#/");
        }else if (isAdditionalDailyMargin){
            pageUrl = ApiUrls.buildUrl("/webapp/market/open-account-margin.html");
        } else {
            pageUrl = ApiUrls.buildUrl("/acct/open-account-hk/apply.html#/");
        }
        // Forces the extra to true, so bindWebViewCallbacks passes true to onLoadingChanged.
        getIntent().putExtra("key_close_btn_visible", true);
    }

}
