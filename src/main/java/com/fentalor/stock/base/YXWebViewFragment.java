/*
 * Hosts a web page in a fragment: initLayout finds a title bar, progress bar and pull-to-refresh
 * layout in rootView, and the base class's page callbacks are mapped onto them. Pages add
 * title-bar buttons through onJsBridgeCall. The last request is kept in pendingButton and replayed
 * on each skin change so the button is built again. A UserAgentEvent on the app bus rebuilds the
 * web view's user agent and reloads the page. Badges attached for the message icon are removed in
 * onDestroyView, and a pull-to-refresh always reloads the page.
 */
package com.fentalor.stock.base;

import app.message.MessageCenter;
import app.util.UiUtil;
import app.webview.JsActionBridge;
import app.webview.JsActionUtil;

import dialogs.DialogHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import badge.Listener;

import event.UserAgentEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.common.jshandler.YXCommandJSActionHandler;
import com.yx.basic.common.webview.handler.GetJSActionHandler;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseWebViewFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;

import app.bean.ResourceRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class YXWebViewFragment extends BaseWebViewFragment {

    protected TitleBar titleBar;
    protected View titleLayout;
    protected ProgressBar progressBar;
    protected SmartRefreshLayout refreshLayout;

    @Override
    protected void initLayout() {
        super.initLayout();
        // Every lookup goes through rootView, so it must already be inflated when this runs.
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.getLeftView().setOnClickListener(this::onCloseClicked);
        int padding = UiUtil.dp2px(8.0F);
        TextView rightLeftView = titleBar.getLeftRightView();
        ResourceUtils.setLeftDrawableRes(getContext(), rightLeftView, R.drawable.ic_titlebar_close,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        rightLeftView.setPadding(padding, rightLeftView.getPaddingTop(), rightLeftView.getPaddingRight(), rightLeftView.getPaddingBottom());
        // The close icon starts GONE here; onShowCustomView later switches it between VISIBLE and
        // INVISIBLE.
        rightLeftView.setVisibility(View.GONE);
        rightLeftView.setOnClickListener(this::onRightIconClicked);

        progressBar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.web_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // The subscription passes this fragment to toAutoLifecycleObservable. observeOn delivers
        // each event on the main thread, because WebView settings and reload are called from
        // there.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, UserAgentEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<UserAgentEvent>() {
                    @Override
                    public void onNext(UserAgentEvent ignore) {
                        // The new agent is the platform default, a space, then the part built from
                        // activity; the reload makes the page load under it.
                        webView.getSettings().setUserAgentString(webView.getDefaultUserAgent()
                                + " " + webView.buildUserAgent(activity));
                        webView.reload();
                    }
                });
    }

    @Override
    protected void onSkinChanged(boolean nightMode) {
        super.onSkinChanged(nightMode);
        if (pendingButton != null) {
            // Replays the last button request so its drawables are set again after the skin
            // change; nothing happens until a page has asked for a button.
            onJsBridgeCall(pendingButton);
        }
    }

    @Override
    @CallSuper
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        JsActionBridge jsActionBridge = webView.getJSActionBridge();
        jsActionBridge.addCommandHandler(new YXCommandJSActionHandler(webView));
        jsActionBridge.addGetHandler(new GetJSActionHandler(webView));
    }

    private void onCloseClicked(View view) {
        // The left view steps back through page history, while the close icon closes instead.
        requestHistoryBack();
    }

    private void onRightIconClicked(View view) {
        requestClose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (titleBar != null) {
            // Removes badges that onJsBridgeCall may have attached; the null check covers titleBar
            // never having been set.
            MessageCenter.getInstance().removeBadge(titleBar.getRightView());
            MessageCenter.getInstance().removeBadge(titleBar.getRightLeftView());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_webview;
    }

    @Override
    protected void onPageLoadingChanged(boolean isLoading) {
        refreshLayout.closeHeaderOrFooter();
        // Pull-to-refresh is enabled only while isLoading is true; closing the header first stops
        // an open pull from lingering.
        refreshLayout.setEnableRefresh(isLoading);
    }

    @Override
    protected void onPageLoaded() {
        // Zeroes both progress values so the next page's bar starts empty, then hides the bar and
        // dismisses any loading dialog.
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
        DialogHelper.dismissLoading();
    }

    @Override
    protected void onPageStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.invalidate();
    }

    @Override
    protected void onHideCustomView(boolean isFullScreen) {
        // The title bar shows when isFullScreen is true and is removed from the layout otherwise.
        titleBar.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onShowCustomView(boolean isFullScreen) {
        TextView rightLeftView = titleBar.getLeftRightView();
        // INVISIBLE rather than GONE keeps the close icon's space in the title bar.
        rightLeftView.setVisibility(isFullScreen ? View.VISIBLE : View.INVISIBLE);
    }

    private void onRefresh(RefreshLayout ignore) {
        // Refresh never asks the page first; finishRefresh closes the spinner right away.
        webView.reload();
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onJsMessage(String jsMessage) {
        titleBar.setTitle(jsMessage);
    }

    /**
     * Set on every call, including hide and unknown types, so a replay after a skin change repeats
     * exactly the last request.
     */
    private ResourceRequest pendingButton;

    @Override
    protected void onJsBridgeCall(ResourceRequest resource) {
        pendingButton = resource;
        TextView itemView;
        // Slot 1 targets the right-left view, and any other slot targets the right view.
        if (resource.getSlot() == 1) {
            itemView = titleBar.getRightLeftView();
        } else {
            itemView = titleBar.getRightView();
        }
        // Clearing text and drawables first keeps the previous button's content from mixing with
        // the new one.
        itemView.setText(null);
        itemView.setCompoundDrawables(null, null, null, null);
        switch (resource.getType()) {
            case "text":
                itemView.setText(resource.getText());
                break;
            case "hide":
                // Inside a two-child group that ends in a Listener, the whole group is hidden
                // instead of the view, so the view's own visibility stays as it was.
                if (isRightViewInGroup(itemView)) {
                    ((ViewGroup) itemView.getParent()).setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
                // Returns before the padding, visibility and listener steps, so the old click
                // listener stays attached.
                return;
            case "icon":
                int icRes;
                switch (resource.getIconName()) {
                    case "message":
                        icRes = R.drawable.ic_message_white;
                        break;
                    case "search":
                        icRes = R.drawable.ic_search_white;
                        break;
                    case "service":
                        icRes = R.drawable.ic_service_normal;
                        break;
                    case "setting":
                        icRes = R.drawable.ic_settings_white;
                        break;
                    case "more":
                    default:
                        icRes = R.drawable.ic_more;
                }
                // Size is chosen by the resolved drawable. Message gets 30dp plus a badge, search
                // gets 25dp, and every other icon, the ic_more fallback included, gets 20dp.
                if (icRes == R.drawable.ic_message_white) {
                    ResourceUtils.setLeftDrawableRes(activity, itemView, icRes,
                            UiUtil.dp2px(30.0F), UiUtil.dp2px(30.0F));
                    MessageCenter.getInstance().addBadgeToView(itemView, 5, 8);
                } else if (icRes == R.drawable.ic_search_white) {
                    ResourceUtils.setLeftDrawableRes(activity, itemView, icRes,
                            UiUtil.dp2px(25.0F), UiUtil.dp2px(25.0F));
                } else {
                    ResourceUtils.setLeftDrawableRes(activity, itemView, icRes,
                            UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
                }
                break;
            case "custom_icon":
                Drawable drawable = resource.getCustomIcon();
                ResourceUtils.setLeftDrawable(activity, itemView, drawable,
                        UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
                break;
            default:
                // Unknown types stop here with the view cleared but its visibility and listener
                // unchanged.
                return;
        }
        int padding = UiUtil.dp2px(8.0F);
        itemView.setPadding(padding, itemView.getPaddingTop(), padding, itemView.getPaddingBottom());
        itemView.setVisibility(View.VISIBLE);
        // Showing the view alone would not undo a hide that targeted its group, so the group is
        // made visible as well.
        if (isRightViewInGroup(itemView)) {
            ((ViewGroup) itemView.getParent()).setVisibility(View.VISIBLE);
        }
        itemView.setOnClickListener(v -> {
            // Each click runs the request's own JS code in the page and passes no callback.
            JsActionUtil.invokeJs(webView, "", resource.getJsCode(), null);
        });
    }

    // True when the view shares its parent with exactly one other child of type Listener.
    protected final boolean isRightViewInGroup(TextView view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getChildCount() == 2) {
                // With exactly two children the last index is 1, so only the second child is
                // checked; any other child count returns false.
                return group.getChildAt(group.getChildCount() - 1) instanceof Listener;
            }
        }
        return false;
    }
}
