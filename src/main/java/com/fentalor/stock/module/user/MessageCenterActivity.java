/*
 * Opens a web page for the message center, but only for a logged-in user. When nobody is logged in
 * it starts LoginActivity first, and in the result callback it checks the login state again before
 * opening the page. The screen reuses CommonWebViewActivity and adds pull-to-refresh that reloads
 * the page. On destroy it asks MessageCenter to refresh its unread state.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;

import app.message.MessageCenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MessageCenterActivity extends CommonWebViewActivity {
    /**
     * Puts the title, URL and flag into the intent under the string keys that the web view screen
     * reads; the flag is stored under "key_close_btn_visible".
     */
    public static void startMessageCenter(Context context, String title, String url, boolean refreshBtnVisible) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_close_btn_visible", refreshBtnVisible);
        context.startActivity(intent);
    }

    public static void openMessageCenter(BaseActivity baseActivity) {
        // Logged-in users go straight to the page; everyone else is sent through login first.
        if (SingleManager.getUserInfo().isLogin()) {
            MessageCenterActivity.startMessageCenter(baseActivity,
                    ResourceUtils.getString(R.string.message_center),
                    ApiUrls.getUrl("/webapp/market/msg-center.html"),
                    false);
        } else {
            Intent loginIntent = new Intent(baseActivity, LoginActivity.class);
            // The callback receives the result of the login screen; onLoginResult uses only the
            // current login state and ignores the request and result codes.
            baseActivity.startActivityForResult(loginIntent, (activity, requestCode, resultCode, data) ->
                    MessageCenterActivity.onLoginResult(activity, requestCode, resultCode, data));
        }
    }

    private static void onLoginResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent data) {
        // If the user backed out of login without signing in, nothing opens.
        if (SingleManager.getUserInfo().isLogin()) {
            MessageCenterActivity.startMessageCenter(baseActivity,
                    ResourceUtils.getString(R.string.message_center),
                    ApiUrls.getUrl("/webapp/market/msg-center.html"),
                    false);
        }
    }

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        // Turns the loading indicator off as soon as the callbacks are bound; pull-to-refresh then
        // serves as the reload control.
        onLoadingChanged(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(layout -> reloadOnRefresh(layout));
    }

    private void reloadOnRefresh(RefreshLayout layout) {
        webView.reload();
        // Ends the refresh animation at once instead of waiting for the reload to finish.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the page closes, so messages read on the page can be reflected in the unread
        // state.
        MessageCenter.getInstance().refreshUnreadState();
    }
}
