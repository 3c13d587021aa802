/*
 * Runs a tick-list panel whose setStock, on every stock change, clears the base paging state
 * (marketStatus, seqId, time) and the list rows. For HK stocks without the grey flag, when the
 * user's HK quote permission is 1 or lower, it also shows a notice bar. The bar's link opens a
 * dialog whose confirm action leads either to login or to the market's quotes web page; cancel
 * does nothing.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.TickPanelBaseLayout;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.quote.domainmodel.model.Stock;

public class Level2TickPortLayout extends TickPanelBaseLayout {

    public Level2TickPortLayout(Context context) {
        super(context);
    }

    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        // 切换股票时重置
        this.marketStatus = null;
        seqId = 0;
        time = 0;
        adapter.clearData();

        View view = findViewById(R.id.layout_bmp_info);
        // stock is dereferenced here, so setStock needs a non-null stock.
        if (stock.isHKStock() && SingleManager.getUserInfo().getHKQuotePermission() <= 1 && !stock.isGrey_flag()) {
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.text_tick_record_more).setOnClickListener(v -> showDelayQuoteDialog(stock, v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showDelayQuoteDialog(Stock stock, View view) {
        // getContext() is cast to Activity for the dialog, so this view must be hosted directly in
        // an Activity.
        DialogHelper.showWithHint((Activity) getContext(), ResourceUtils.getString(R.string.bmp_delay_quote_info),
                           ResourceUtils.getString(R.string.to_know)
                , () -> openQuotesWebPage(stock), ResourceUtils.getString(R.string.cancel), () -> {
        });
    }

    private void openQuotesWebPage(Stock stock) {
        // A user who is not logged in is sent to login, and the page is not opened.
        if (!SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(getContext());
            return;
        }
        // The stock's market is appended as a query parameter so the page opens for that market.
        String url = ApiUrls.getUrl("/transaction/marketing/quotes.html#/index") + "?market=" +  stock.getMarket();
        CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", url);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        adapter.setShowingDirection(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_stall_tick_level2;
    }

}
