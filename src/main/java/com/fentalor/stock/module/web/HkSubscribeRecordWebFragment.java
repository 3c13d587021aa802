/*
 * Fragment that shows the subscription record page with exchangeType=0. It replaces any URL
 * argument after the base class reads the arguments, and turns off the immersive status bar.
 */
package com.fentalor.stock.module.web;

import com.yx.basic.common.ApiUrls;

public class HkSubscribeRecordWebFragment extends CommonWebViewFragment {

    @Override
    protected void initData() {
        super.initData();
        fragmentUrl = ApiUrls.buildUrl("/acct/ecm/index.html#/subscription-record?exchangeType=0");
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        onHideCustomView(false);

    }
}
