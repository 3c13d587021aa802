/*
 * Fragment that shows a fixed marketing page, replacing any URL argument, and turns off the
 * immersive status bar.
 */
package com.fentalor.stock.module.web;

import com.yx.basic.common.ApiUrls;

public class DynamicFragment extends CommonWebViewFragment {

    @Override
    protected void initData() {
        super.initData();
        fragmentUrl = ApiUrls.buildUrl("/webapp/marketing/dynamic-sundrying-hk.html");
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
