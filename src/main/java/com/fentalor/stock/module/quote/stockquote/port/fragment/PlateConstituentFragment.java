/*
 * Loads a ranked list of securities for the view model's secuId by watching a MultipleRankStream
 * that polls at the user's rank refresh frequency. The list is shown through the base class's
 * adapter, quoteList and stateHelper. loadData cancels any running watch before starting a new
 * one, and each update replaces quoteList only when it answers the current offset. A button opens
 * the same list in a landscape activity keyed by market and code.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import app.settings.GlobalSettingManager;

import android.content.Intent;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListLandActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import java.util.concurrent.TimeUnit;

import feature.FeatureKey;

public class PlateConstituentFragment extends BaseConsituentFragment {

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        view.findViewById(R.id.iv_toland).setOnClickListener(this::openLandscapeRankList);
    }

    private void openLandscapeRankList(View view) {
        final Intent intent = new Intent(mActivity, StockRankListLandActivity.class);
        final SecuID secuId = viewModel.secuId;
        // The landscape activity receives the market under "market" and the code under
        // "platecode".
        intent.putExtra("market", secuId.getMarket());
        intent.putExtra("platecode", secuId.getCode());
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        long delay = 0;

        // When a watch is still running, it is disposed and the new subscription is delayed by 200
        // ms. With no earlier watch, the delay stays at 0.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();

            delay = 200;
        }

        // Both adapter flags are reset on every load, and only the low-permission branch turns the
        // delay flag back on.
        adapter.setShowDelay(false);
        adapter.setShowTip(false);

        SecuID secuId = viewModel.secuId;
        int permission = SingleManager.getUserInfo().getQuotePermission(secuId.getMarket());
        int refreshFreq = GlobalSettingManager.getInstance().getRankFreq();
        MultipleRankStream stream;
        // A permission of 1 or less builds the stream with 0 in the last argument and marks the
        // adapter to show its delay note. Higher levels pass the permission through unchanged.
        // Both branches request pages of 20 and encode ascending as 0 and descending as 1.
        if (permission <= 1) {
            // 用户没有对应的权限
            adapter.setShowDelay(true);
            stream = QuoteManager.buildMultipleRankStream(
                    secuId.getMarket(),
                    secuId.getCode(),
                    sortType,
                    sortAscending ? 0 : 1,
                    offset,
                    20,
                    0,
                    0
            );
        } else {

            stream = QuoteManager.buildMultipleRankStream(
                    secuId.getMarket(),
                    secuId.getCode(),
                    sortType,
                    sortAscending ? 0 : 1,
                    offset,
                    20,
                    0,
                    permission);
        }
        // The exclude flag is set only when OPTIONAL_ZHT is enabled and OPTIONAL_CN is not.
        if (SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.OPTIONAL_ZHT)
                && !SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.OPTIONAL_CN)) {
            stream.setExcludeNotSHSC(1);
        }
        // bindToLifecycle ends the watch with the fragment, and results are handled on the main
        // thread.
        requestDisposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(stream, refreshFreq)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankStreamUpdate, this::onLoadError);
    }

    private void onRankStreamUpdate(MultipleRankStream stream) throws Throwable {
        // A response whose starting position differs from the current offset, for example a late
        // page after paging, is ignored. When useServerTotal is false, total is at least 20: 7
        // items give 20 and 35 give 35.
        if (stream.isSuccessed() && stream.getSingleRankInfo() != null && stream.getSingleRank().getFrom() == offset) {

            quoteList.clear();

            quoteList.addAll(stream.getSingleRankInfo());

            total = useServerTotal
                    ? stream.getSingleRank().getTotal()
                    : Math.max(20, quoteList.size());

            refreshAdapter();
        }

        // An empty list shows the empty state after a successful reply and the error state
        // otherwise.
        if (quoteList.isEmpty()) {
            if (stream.isSuccessed())
                stateHelper.showEmpty();
            else
                stateHelper.showError();
        } else {
            stateHelper.showContent();
        }

    }

    private void onLoadError(Throwable throwable) throws Throwable {
        // Existing rows stay visible after an error, the network-error toast is shown in every
        // case, and the error message is logged.
        if (!quoteList.isEmpty()) {
            stateHelper.showContent();
        } else {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                stateHelper.showError();
            } else {
                stateHelper.showNoNetwork();
            }
        }
        DialogHelper.showStringToast(R.string.network_error);

        Logger.error(TAG, throwable.getLocalizedMessage());
    }
}
