/*
 * Shows the US quote statement web page by pointing CommonWebViewActivity at a fixed statement
 * path, with pull-to-refresh reloading it. Leaving by system back or the title bar calls
 * updateQuoteAuthJump(true) and sets bit 1024 in the local extended status unless bit 2 is already
 * set, then returns RESULT_OK. The screen closes itself when the user is logged out, whether found
 * on resume or signalled by a UserStateEvent.
 */
package com.fentalor.stock.module.user;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;


public class UsQuoteStatementActivity extends CommonWebViewActivity {

    @Override
    protected void bindWebViewCallbacks() {
        super.bindWebViewCallbacks();
        onLoadingChanged(false);
        titleBar.getLeftView().setOnClickListener(view -> this.onBackClick(view));

        refreshLayout.setEnableRefresh(true);
        // Reloads and ends the refresh animation immediately, without waiting for the page to
        // finish loading.
        refreshLayout.setOnRefreshListener(refreshLayout -> this.onRefresh(refreshLayout));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Fire-and-forget; the server result is not observed before the local status is set and
        // the page closes. A page closed after its confirm (status bit 2) records no skip.
        if ((SingleManager.getUserInfo().getExtendStatus() & 2) == 0) {
            new UserLoader().updateQuoteAuthJump(true).subscribe();
            // Example: status 0 becomes 1024. Status 1024 passes the check again, repeats the
            // request and stays 1024 because OR-ing the same bit changes nothing. Status 2 skips
            // this block.
            SingleManager.getUserInfo().setExtendStatus(SingleManager.getUserInfo().getExtendStatus() | 1024);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, UsQuoteStatementActivity.class);
        activity.startActivity(starter);
    }

    /**
     * When the context is not a BaseActivity, the page opens with a plain startActivity and
     * listener is never called.
     */
    public static void startForResult(Context content, ActivityResultListener<BaseActivity> listener) {
        Intent starter = new Intent(content, UsQuoteStatementActivity.class);
        if (content instanceof BaseActivity) {
            ((BaseActivity) content).startActivityForResult(starter, listener);
        } else {
            content.startActivity(starter);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        webView.reload();
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserManager.UserStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<UserManager.UserStateEvent>() {

                    @Override
                    public void onNext(UserManager.UserStateEvent userStateEvent) {
                        // A logout event closes the page without setting a result, unlike the
                        // onResume check.
                        if (!userStateEvent.getUser().isLogin()) {
                            finish();
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a logout that happened while this page was in the background.
        if (!SingleManager.getUserInfo().isLogin()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Set after super.initData; the relative statement path is turned into a full URL by
        // ApiUrls.getWebUrl.
        pageUrl = ApiUrls.getWebUrl("/webapp/statement/statement-fentalor.html");
    }

}
