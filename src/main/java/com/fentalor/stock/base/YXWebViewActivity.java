/*
 * Hosts a web page in an activity under a title bar, a progress bar and a pull-to-refresh layout,
 * and maps the base class's page callbacks onto those views. initContentLayout looks up the views,
 * and every other callback here dereferences titleBar, progressBar or refreshLayout, so it must
 * run first. Pages add title-bar buttons through onJsBridgeCall, and each button's click runs
 * JavaScript supplied with the request. Badges attached to those buttons are removed in onDestroy.
 * A pull-to-refresh first asks the page to handle it through window.h5Refresh and falls back to a
 * full reload.
 */
package com.fentalor.stock.base;

import app.message.MessageCenter;
import app.util.UiUtil;
import app.webview.JsActionBridge;
import app.webview.JsActionUtil;

import dialogs.DialogHelper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import badge.Listener;

import com.fentalor.stock.R;
import com.fentalor.stock.common.jshandler.YXCommandJSActionHandler;
import com.yx.basic.common.webview.handler.GetJSActionHandler;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseWebViewActivity;

import app.bean.ResourceRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class YXWebViewActivity extends BaseWebViewActivity {

    protected TitleBar titleBar;
    protected ProgressBar progressBar;
    protected SmartRefreshLayout refreshLayout;

    @Override
    protected void initContentLayout() {
        super.initContentLayout();
        // Each lookup assumes the inflated layout contains this id; a missing id yields null, and
        // the listener calls below then throw.
        titleBar = findViewById(R.id.title_bar);
        titleBar.getLeftView().setOnClickListener(this::onCloseClicked);
        int padding = UiUtil.dp2px(8.0F);
        TextView rightLeftView = titleBar.getLeftRightView();
        ResourceUtils.setLeftDrawableRes(this, rightLeftView, R.drawable.ic_close,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        // Only the left padding becomes 8dp; the other three sides are copied back from the view
        // so its existing spacing stays.
        rightLeftView.setPadding(padding, rightLeftView.getPaddingTop(), rightLeftView.getPaddingRight(), rightLeftView.getPaddingBottom());
        rightLeftView.setVisibility(View.VISIBLE);
        // The close icon on getLeftRightView closes the whole web view, while the left view only
        // acts as back.
        rightLeftView.setOnClickListener(this::onRightIconClicked);
        progressBar = findViewById(R.id.progress_bar);
        // webView is the inherited field that the refresh and button handlers below read.
        webView = findViewById(R.id.web_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onCloseClicked(View view) {
        // Going through onBackPressed rather than finishing lets any back handling in the activity
        // apply.
        onBackPressed();
    }

    private void onRightIconClicked(View view) {
        requestCloseWebView();
    }

    @Override
    protected void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        // invalidate forces the bar to redraw with the new value.
        progressBar.invalidate();
    }

    @Override
    @CallSuper
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        // The command and get handlers are added after whatever the base class binds; subclasses
        // overriding this must call it, as CallSuper marks, or both handlers are lost.
        JsActionBridge jsActionBridge=webView.getJSActionBridge();
        jsActionBridge.addCommandHandler(new YXCommandJSActionHandler(webView));
        jsActionBridge.addGetHandler(new GetJSActionHandler(webView));

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void onLoadingChanged(boolean isLoading) {
        TextView rightLeftView = titleBar.getLeftRightView();
        // While loading, the close icon shows; otherwise it becomes INVISIBLE and keeps its space
        // in the title bar.
        rightLeftView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onFullscreenChanged(boolean isFullScreen) {
        // Closing the header first keeps a pull that is under way from staying open;
        // pull-to-refresh is enabled only when isFullScreen is true.
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setEnableRefresh(isFullScreen);
    }

    @Override
    protected void onPageStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (titleBar != null) {
            // Drops the badges that onJsBridgeCall may have attached; the null check covers
            // titleBar never having been set.
            MessageCenter.getInstance().removeBadge(titleBar.getRightView());
            MessageCenter.getInstance().removeBadge(titleBar.getRightLeftView());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onJsBridgeCall(ResourceRequest resource) {
        TextView itemView;
        // Slot 1 targets the right-left view, and every other slot value, 0 included, targets the
        // right view.
        if (resource.getSlot() == 1) {
            itemView = titleBar.getRightLeftView();
        } else {
            itemView = titleBar.getRightView();
        }
        // Clearing text and compound drawables first keeps a previous button's content from mixing
        // with the new one.
        itemView.setText(null);
        itemView.setCompoundDrawables(null, null, null, null);
        switch (resource.getType()) {
            case "text":
                setRightViewVisibility(itemView, View.VISIBLE);
                itemView.setText(resource.getText());
                break;
            case "hide":
                setRightViewVisibility(itemView, View.GONE);
                // Returns before the padding and click listener are set, so a hidden view keeps
                // its earlier listener.
                return;
            case "icon":
                setRightViewVisibility(itemView, View.VISIBLE);
                int icRes;
                switch (resource.getIconName()) {
                    case "message":
                        icRes = R.drawable.ic_message_black;
                        break;
                    case "search":
                        icRes = R.drawable.ic_search;
                        break;
                    case "service":
                        icRes = R.drawable.ic_service_normal;
                        break;
                    case "setting":
                        icRes = R.drawable.ic_settings;
                        break;
                    case "more":
                    default:
                        // Unknown icon names fall through to the more icon; a name such as "share"
                        // shows ic_more at 20dp.
                        icRes = R.drawable.ic_more;
                }
                if (TextUtils.equals(resource.getIconName(), "message")) {
                    ResourceUtils.setLeftDrawableRes(this, itemView, icRes,
                            UiUtil.dp2px(30.0F), UiUtil.dp2px(30.0F));
                    // The message icon is drawn at 30dp instead of 20dp and gets a MessageCenter
                    // badge, which onDestroy removes.
                    MessageCenter.getInstance().addBadgeToView(itemView, 5, 8);
                } else {
                    ResourceUtils.setLeftDrawableRes(this, itemView, icRes,
                            UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
                }
                break;
            case "custom_icon":
                setRightViewVisibility(itemView, View.VISIBLE);
                Drawable drawable = resource.getCustomIcon();
                ResourceUtils.setLeftDrawable(this, itemView, drawable,
                        UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
                break;
            default:
                // An unknown type leaves the view cleared but with its visibility and listener
                // unchanged.
                return;
        }
        int padding = UiUtil.dp2px(8.0F);
        itemView.setPadding(padding, itemView.getPaddingTop(), padding, itemView.getPaddingBottom());
        itemView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(v -> {
            // Each click runs the request's own JS code in the page and passes no callback.
            JsActionUtil.invokeJs(webView, "", resource.getJsCode(), null);
        });
    }

    @Override
    protected void onJsMessage(String jsMessage) {
        titleBar.setTitle(jsMessage);
    }

    @Override
    protected void hideTip() {
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        DialogHelper.dismissLoading();
    }

    // Lets a loaded page handle the refresh itself; otherwise reloads the web view.
    private void onRefresh(RefreshLayout ignore) {
        if (webView.isPageFinished() && !webView.hasLoadError()) {
            // The callback receives the page's answer. Only a case-insensitive "true" means the
            // page refreshed itself; any other answer triggers a reload.
            JsActionUtil.invokeJs(webView, "", "window.h5Refresh", this::reloadUnlessRefreshed);
        } else {
            webView.reload();
        }
        // The spinner closes at once, without waiting for the JavaScript answer or the reload.
        refreshLayout.finishRefresh();
    }

    private void reloadUnlessRefreshed(String refreshed) {
        if (!"true".equalsIgnoreCase(refreshed)) {
            webView.reload();
        }
    }

    /**
     * Sets the button's visibility. When the button sits in a two-child group whose second child
     * is a Listener, the group takes the same visibility and that Listener child is forced to
     * GONE.
     */
    protected void setRightViewVisibility(TextView view, int visibility) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getChildCount() == 2 && group.getChildAt(1) instanceof Listener) {
                group.setVisibility(visibility);
                group.getChildAt(1).setVisibility(View.GONE);
            }
        }
        view.setVisibility(visibility);
    }

    @Override
    protected void onRefreshChanged(boolean canRefresh) {
        // The title bar shows only when canRefresh is true and is removed from the layout
        // otherwise.
        titleBar.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
    }
}
