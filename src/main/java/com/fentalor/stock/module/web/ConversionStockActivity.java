/*
 * Opens the stock conversion web page, optionally narrowed by a market code from the intent, and
 * adds a title-bar button that opens the conversion log.
 */
package com.fentalor.stock.module.web;

import android.text.TextUtils;
import android.view.View;

import com.fentalor.stock.R;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.utils.log.Logger;

public class ConversionStockActivity extends CommonWebViewActivity {

    private String marketCode;

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText(R.string.see_log);
        // Gives one common margin of padding on the left and right, and none on the top or bottom.
        titleBar.getRightView().setPadding(getResources().getDimensionPixelSize(R.dimen.common_margin), 0, getResources().getDimensionPixelSize(R.dimen.common_margin), 0);
        titleBar.getRightView().setOnClickListener(v -> ConversionStockActivity.this.openLogActivity(v));
    }

    private void openLogActivity(View v) {
        ConversionStockLogActivity.startLogActivity(this);
    }

    @Override
    protected void initData() {
        Logger.i(TAG, "init");
        marketCode = getIntent().getStringExtra("market");
        if (TextUtils.isEmpty(marketCode)) {
            pageUrl = ApiUrls.buildUrl("/webapp/transaction/conversion-hk.html#/");
        } else {
            pageUrl = ApiUrls.buildUrl("/webapp/transaction/conversion-hk.html#/") + "?market=" + marketCode;
        }
        // Forces the extra to true even if the caller passed false; bindWebViewCallbacks passes it
        // to onLoadingChanged.
        getIntent().putExtra("key_close_btn_visible", true);
    }
}
