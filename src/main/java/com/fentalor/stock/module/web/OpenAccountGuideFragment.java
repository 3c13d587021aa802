/*
 * Shows the account-opening guide page under a transparent title bar; it keeps the last resource
 * request from the JavaScript bridge and replays it when the skin changes.
 */
package com.fentalor.stock.module.web;

import app.util.UiUtil;

import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.ApiUrls;

import skin.support.content.res.SkinCompatResources;

import app.bean.ResourceRequest;

public class OpenAccountGuideFragment extends CommonWebViewFragment {

    /**
     * The last request seen by onJsBridgeCall; null until the page sends one.
     */
    private ResourceRequest skinState;

    @Override
    protected boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void onSkinChanged(boolean isDarkMode) {
        super.onSkinChanged(isDarkMode);
        titleBar.setBackgroundColorResId(R.color.colorForeground);
        if(skinState != null) {
            // Calls the base handler directly, so the stored request is replayed without being
            // stored again.
            super.onJsBridgeCall(skinState);
        }
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if(visible){
            // Runs only when the fragment becomes visible: the default skin gets light navigation
            // bars, and any other skin gets the light system bars call.
            if(SkinCompatResources.getInstance().isDefaultSkin()){
                UiUtil.setLightNavigationBars(activity);
            }else {
                UiUtil.applyLightSystemBars(activity);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Replaces any URL argument after super reads the arguments.
        fragmentUrl = ApiUrls.buildUrl("/webapp/open-account-hk/apply.html#/");
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        // The title bar gets the foreground colour, its layout is made transparent and the title
        // text white; the left image view is shown and the left view is hidden.
        titleBar.setBackgroundColorResId(R.color.colorForeground);
        titleBar.getLeftImageView().setVisibility(View.VISIBLE);
        titleBar.getTitleBarLayout().setBackgroundResource(android.R.color.transparent);
        titleBar.getTitleView().setTextColor(ResourceUtils.getColor(R.color.white));
        onJsMessage("");
        titleBar.getLeftView().setVisibility(View.GONE);
    }

    @Override
    protected void onJsBridgeCall(ResourceRequest resourceRequest) {
        super.onJsBridgeCall(resourceRequest);
        skinState = resourceRequest;
    }
}
