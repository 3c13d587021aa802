/*
 * Shows the conversion log page, with a help icon in the title bar that opens the market help page
 * in a new common web view.
 */
package com.fentalor.stock.module.web;

import app.util.UiUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fentalor.stock.R;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.utils.log.Logger;

public class ConversionStockLogActivity extends CommonWebViewActivity {

    public static void startLogActivity(Context context) {
        // Adds no FLAG_ACTIVITY_NEW_TASK, so it needs an Activity context; ConversionStockActivity
        // passes itself.
        context.startActivity(new Intent(context, ConversionStockLogActivity.class));
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        titleBar.getRightView().setVisibility(View.VISIBLE);
        Drawable helpDrawable = getDrawable(R.drawable.ic_service_normal);
        if (helpDrawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to a 20dp
            // square; a null drawable leaves the view without an icon.
            helpDrawable.setBounds(0, 0, UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        }
        titleBar.getRightView().setCompoundDrawables(helpDrawable, null, null, null);
        titleBar.getRightView().setOnClickListener(v -> openHelpPage(v));
    }

    private void openHelpPage(View v) {
        // Passes this activity as the context, so no new-task flag is added.
        CommonWebViewActivity.startWithTitleAndUrl(this, "", ApiUrls.buildUrl("/webapp/market/help.html"));
    }

    @Override
    protected void initData() {
        Logger.i(TAG, "init");
        pageUrl = ApiUrls.buildUrl("/webapp/transaction/conversion-hk.html#/log");
        getIntent().putExtra("key_close_btn_visible", true);
    }

}
