/*
 * Shows a portrait ranking list of quotes for a market and plate, polling rank data and switching
 * a state layout between loading, content, empty, error and no-network pages. Each resume or
 * reload calls refreshRankData, which replaces any running subscription with a new watch stream.
 * Each emission passes checkRankSuccess and hasCachedRank before parseRankStream rebuilds rankList
 * and total, and onRankLoaded hands them to the adapter. Fields such as market, plateCode,
 * industry, firstIndex, rankList and rankAdapter come from the parent class and are read on every
 * request.
 */
package com.fentalor.stock.module.quote.market;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.NetworkUtils;

import dialogs.DialogHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.bean.market.QuoteItem;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.MultipleRankStream;

import app.settings.GlobalSettingManager;

import tracker.EventTracker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StockRankListActivity extends BaseStockRandListActivity {

    private StateLayout stateLayout;

    /**
     * Returns a tracking event name only for the "hk" market with one of the three listed plate
     * codes; any other market or plate gives null, so onRankLoaded sends no event.
     */
    private String getMarketTitle() {
        if (!"hk".equals(market)) {
            return null;
        }
        switch (plateCode) {
            case "HK_ALL":
                return "Market-HK-All HK Stocks List";
            case "MAIN_ALL":
                return "Market-HK-Main Board";
            case "GEM_ALL":
                return "Market-HK-GEM";
        }
        return null;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        titleBar = findViewById(R.id.tb_title);
        titleBar.setLeftViewOnClickListener(this::onBackClick);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        stateLayout = findViewById(R.id.state_view);
        // A retry from the state layout shows the loading page first, then requests again.
        stateLayout.setOnReloadListener(this::reloadData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests on every resume, so polling restarts after returning from another screen;
        // refreshRankData disposes any earlier subscription itself.
        refreshRankData();
    }

    private void reloadData() {
        stateLayout.showLoading();
        refreshRankData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current window start so a recreated activity can ask for the same rows.
        outState.putInt("firstIndex", firstIndex);
    }

    @Override
    protected void refreshRankData() {
        // When a live subscription is cancelled here, the new one holds its emissions for 200 ms;
        // otherwise it delivers at once.
        long delay = 0;
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            delay = 200;
        }
        // Both adapter flags are cleared up front, and only the permission checks below turn the
        // delay flag back on.
        rankAdapter.setShowDelay(false);
        rankAdapter.setTipEnabled(false);
        int quotePermission = SingleManager.getUserInfo().getQuotePermission(market);
        int freq = GlobalSettingManager.getInstance().getRankFreq();
        // For "hk" with the feature strategy enabled, 0 is passed as the watch frequency instead
        // of the saved rank setting.
        if ("hk".equals(market) && SingleManager.getFeatureStrategy().isHKQuoteRefreshEnabled()) {
            freq = 0;
        }

        MultipleRankStream stream;
        // Any permission below 2 ends up requesting with level 0 and the delay flag on, in either
        // branch. Example: permission 1 passes 0, permission 3 passes 3 unchanged. The direction
        // argument is 0 for descending and 1 otherwise, and 30 rows are asked for from firstIndex.
        if (quotePermission < 2 && !TextUtils.isEmpty(industry)) {
            rankAdapter.setShowDelay(true);
            stream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType, sortDescending ? 0 : 1, firstIndex, 30, 0, 0);
        } else {
            if (quotePermission <= 1) {
                rankAdapter.setShowDelay(true);
                quotePermission = 0;
            }
            stream = QuoteManager.buildMultipleRankStream(market, plateCode, sortType, sortDescending ? 0 : 1, firstIndex, 30, 0, quotePermission);
        }

        // Emissions move to the main thread before the filters because the filters touch views; a
        // failed or mismatched emission is dropped while the stream keeps watching.
        refreshDisposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(stream, freq)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::checkRankSuccess)
                .filter(this::hasCachedRank)
                .map(this::parseRankStream)
                .subscribe(this::onRankLoaded, this::onLoadError);
    }

    /**
     * Ignores its argument and reads rankList and total, which parseRankStream has just set.
     */
    private void onRankLoaded(ArrayList ret) throws Throwable {
        rankAdapter.setData(firstIndex, total, rankList);
        if (!rankList.isEmpty()) {
            stateLayout.showContent();
            String title = getMarketTitle();
            if (!TextUtils.isEmpty(title)) {
                EventTracker.INSTANCE.track(title);
            }
        } else {
            stateLayout.showEmpty();
        }
        refreshLayout.finishRefresh();
    }

    private ArrayList parseRankStream(MultipleRankStream stream) throws Throwable {
        // Builds a new list rather than clearing the old one, tagging each quote with the rank's
        // code.
        rankList = new ArrayList<>();
        for (QuoteInfo quote : stream.getSingleRank().getDatas()) {
            rankList.add(new QuoteItem(stream.getSingleRank().getCode(), quote));
        }
        // With the stream total off, total is at least 20: 12 parsed rows give 20, 35 rows give
        // 35.
        total = useServerTotal ? stream.getSingleRank().getTotal() : Math.max(20, rankList.size());
        return rankList;
    }

    private boolean checkRankSuccess(MultipleRankStream stream) throws Throwable {
        // A failed emission stops the refresh animation; with no rows yet it shows the no-network
        // or error page, while loaded rows stay and a toast appears only when offline. Returning
        // false keeps the failure away from the map and the subscriber.
        if (!stream.isSuccessed()) {
            Logger.log(TAG, stream.getError().toString());
            refreshLayout.finishRefresh();
            if (rankList.isEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    stateLayout.showNoNetwork();
                } else {
                    stateLayout.showError();
                }
            } else {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    DialogHelper.showStringToast(R.string.network_error);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Reached when the stream ends with an error; loaded rows stay visible, an empty list shows
     * the error or no-network page, and the toast is shown in every case.
     */
    private void onLoadError(Throwable throwable) throws Throwable {
        if (!rankList.isEmpty()) {
            stateLayout.showContent();
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                stateLayout.showError();
            } else  {
                stateLayout.showNoNetwork();
            }
        }
        DialogHelper.showStringToast(R.string.network_error);
        Logger.log(TAG, throwable.getLocalizedMessage());
        refreshLayout.finishRefresh();
    }

    // Only accepts rank data that starts at the currently requested index
    private boolean hasCachedRank(MultipleRankStream stream) throws Throwable {
        if (stream.getSingleRankInfo() == null || stream.getSingleRank().getFrom() != firstIndex) {
            // Only a screen with no rows is switched to empty; rows already shown stay.
            if (rankList.isEmpty()) {
                stateLayout.showEmpty();
            }
            return false;
        }
        return true;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_rank_port;
    }
}
