/*
 * Shows the economic calendar web page in the common web view fragment and tells the page through
 * JavaScript when it becomes visible again.
 */
package com.fentalor.stock.module.information.fragment;

import com.fentalor.stock.module.web.CommonWebViewFragment;
import com.yx.basic.common.ApiUrls;

import app.webview.JsActionUtil;

public class EcoCalendarFragment extends CommonWebViewFragment {

    private boolean pageShown;


    /**
     * The first call after the view is created only records that the page is showing; every later
     * call invokes window.onPageStatusChange in the page.
     */
    public void notifyPageVisible() {
        if(pageShown)
            JsActionUtil.invokeJs(webView, "", "window.onPageStatusChange", null);
        pageShown = true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that the next view's first visibility does not invoke the script.
        pageShown = false;
    }

    @Override
    protected void initData() {
        super.initData();
        fragmentUrl = ApiUrls.getWebUrl("/webapp/news/economic-calendar.html");
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        onHideCustomView(false);
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
