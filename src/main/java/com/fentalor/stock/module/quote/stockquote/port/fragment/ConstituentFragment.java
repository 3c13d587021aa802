/*
 * Fills the base fragment's window by watching a rank stream for the stock's plate, built from the
 * current offset, pageSize and sort settings. Each loadData cancels the previous subscription and
 * starts a new one bound to the fragment lifecycle and delivered on the main thread. Results go to
 * onRankLoaded and failures to onRankError, and both of these set the state layout. The landscape
 * rank button is pointed at the same plate code.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import app.settings.GlobalSettingManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListLandActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

public class ConstituentFragment extends BaseConsituentFragment {
    /**
     * Accepts a page only when its starting index equals the current offset, so a late reply for a
     * window the user has already scrolled away from is dropped. With useServerTotal false, total
     * is at least 20: a 7-row reply gives max(20, 7) = 20.
     */
    private void onRankLoaded(MultipleRankStream stream) throws Throwable {
        if (stream.isSuccessed()) {
            if (stream.getSingleRankInfo() != null && stream.getSingleRank().getFrom() == offset) {
                quoteList.clear();
                quoteList.addAll(stream.getSingleRankInfo());
                total = useServerTotal ? stream.getSingleRank().getTotal() : Math.max(20, quoteList.size());
                refreshAdapter();
            }
        }
        // The state is chosen from quoteList after the update, so a failed or stale reply still
        // shows content if an earlier page is loaded.
        if (quoteList.size() == 0) {
            if (stream.isSuccessed()) {
                stateHelper.showEmpty();
            } else {
                stateHelper.showError();
            }
        } else {
            stateHelper.showContent();
        }
    }

    @Override
    protected void loadData() {
        Logger.d(TAG, "request > " + offset);
        boolean hadRequest = false;
        // hadRequest records that a live subscription was replaced; in that case the new stream's
        // results are delayed by 300 ms.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            hadRequest = true;
        }

        int userPermission = SingleManager.getUserInfo().getQuotePermission(viewModel.stock.getMarket());
        int freq = GlobalSettingManager.getInstance().getRankFreq();
        // Users with permission level 1 or lower get the adapter's delay marker and a frequency of
        // 0 instead of the global rank frequency.
        if (userPermission <= 1) {
            adapter.setShowDelay(true);
            freq = 0;
        }
        // Ascending is sent as 0 and descending as 1.
        MultipleRankStream stream = QuoteManager.buildMultipleRankStream(viewModel.stock.getMarket(),
                buildPlateCode(viewModel.stock), sortType, sortAscending ? 0 : 1,
                offset, pageSize, 0, userPermission);

        Observable<MultipleRankStream> observable = QuoteModelHelper.getQuoteManager().beginWatchStream(stream, freq);
        if (hadRequest) observable = observable.delay(300L, TimeUnit.MILLISECONDS);
        requestDisposable = observable.compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankLoaded, this::onRankError);

    }

    /**
     * US stocks use an IndexComp_ prefix before the code; every other market uses the code with an
     * _ALL suffix.
     */
    private String buildPlateCode(Stock stock) {
        if (stock.isUSStock()) return "IndexComp_" + stock.getCode();
        return stock.getCode() + "_ALL";
    }

    /**
     * Keeps existing rows visible on failure; with none, network connectivity decides between the
     * error and no-network states. The toast is shown in every case.
     */
    private void onRankError(Throwable error) throws Throwable {
        if (quoteList.size() > 0) stateHelper.showContent();
        else {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                stateHelper.showError();
            } else stateHelper.showNoNetwork();
        }
        DialogHelper.showStringToast(R.string.network_error);
        Logger.d(TAG, error.getLocalizedMessage());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unlike the base version, this passes the market-specific plate code and flags that the list
     * was opened from the constituents view.
     */
    private void openRankList(View view) {
        Intent intent = new Intent(mActivity, StockRankListLandActivity.class);
        intent.putExtra("market", viewModel.stock.getMarket());
        intent.putExtra("platecode", buildPlateCode(viewModel.stock));
        intent.putExtra("from_consituent", true);
        startActivity(intent);
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        view.findViewById(R.id.iv_toland).setOnClickListener(this::openRankList);

    }
}
