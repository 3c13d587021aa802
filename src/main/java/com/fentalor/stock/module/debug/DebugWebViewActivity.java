/*
 * Web view screen for H5 test pages. It inherits all behavior from CommonWebViewActivity, since
 * both overrides only call super, and start packs the title, URL, title-bar flag and close-button
 * flag into intent extras before launching it.
 */
package com.fentalor.stock.module.debug;

import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.module.web.CommonWebViewActivity;

/**
 * 调试H5 测试H5
 */
public class DebugWebViewActivity extends CommonWebViewActivity {
    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();

    }

    @Override
    protected void initData() {
        super.initData();
    }

    public static void start(Context context, String title, String url, boolean showTitleBar, boolean showCloseBtn) {
        Intent intent = new Intent(context, DebugWebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_titlebar_visible", showTitleBar);
        intent.putExtra("key_close_btn_visible", showCloseBtn);
        context.startActivity(intent);
    }
}
