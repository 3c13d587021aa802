/*
 * Abstract fragment for a derivative-type market overview that fills several sections: the
 * underlying's asset summary, the outstanding distribution (only for "cbbc"), a finance top list,
 * fund inflow and outflow tops, and a bull/bear signal list. When the fragment becomes visible,
 * loadData sends one merged batch of queries and starts a repeating timer that re-queries the
 * asset summary; when it is hidden, only that timer is stopped. Each batch response is routed by
 * the runtime class of its data to the matching section update. The market and symbol fields hold
 * the selected underlying, which the underlying view sets through the callback and which later
 * queries read.
 */
package com.fentalor.stock.module.quote.market;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.MarketLoader;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowInResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowOutResponse;
import com.fentalor.stock.module.quote.api.response.FundFlowResponse;
import com.fentalor.stock.module.quote.api.response.PbSignalResponse;
import com.fentalor.stock.module.quote.api.response.PearBullOutstandingResponse;
import com.fentalor.stock.module.quote.market.view.BullAndBearView;
import com.fentalor.stock.module.quote.market.view.FinancialReportView;
import com.fentalor.stock.module.quote.market.view.FundFlowView;
import com.fentalor.stock.module.quote.market.view.OutstandingDistributionView;
import com.fentalor.stock.module.quote.market.view.UnderlyingDerivativeView;
import com.fentalor.stock.module.quote.market.view.UnderlyingItemView;
import com.fentalor.stock.utils.ClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import app.net.StockBaseObserver;
import app.settings.GlobalSettingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class DerivativeBaseFragment extends BaseFragment implements UnderlyingItemView.Callback {

    /**
     * Default underlying until onSymbolSelected replaces it; read by the cbbc outstanding query,
     * the asset-summary poll and the index check.
     */
    private String market = "hk";
    private String symbol = "HSI";
    /**
     * Created in onCreate, so it exists before visibility changes can trigger loadData.
     */
    private MarketLoader marketLoader;
    /**
     * Holds only the polling timer's subscription; the merged batch is tied to the lifecycle
     * instead.
     */
    private Disposable disposable;
    private UnderlyingDerivativeView underlyingDerivativeView;
    private OutstandingDistributionView outstandingDistributionView;
    private FinancialReportView financialReportView;
    private FundFlowView fundInView, fundOutView;
    private BullAndBearView bullAndBearView;
    private View bullAndBearDivider, bottomDivider;

    private SmartRefreshLayout refreshLayout;

    /** The derivative type of the overview ("warrant", "cbbc" ...) that the queries and sections take. */
    public abstract String getDerivativeType();

    @Override
    protected void initBaseView(View view) {
        // Each section receives the derivative type before any data arrives, so all of them query
        // and render for the same type.
        super.initBaseView(view);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        // Load-more is off because every section shows a fixed-size top list, not a paged one.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        underlyingDerivativeView = view.findViewById(R.id.mUnderlyingDerivativeView);
        // Registers this fragment as the callback, so choosing an underlying in that view updates
        // market and symbol.
        underlyingDerivativeView.setUnderlyingView(this);
        outstandingDistributionView = view.findViewById(R.id.mOutstandingDistributionView);
        financialReportView = view.findViewById(R.id.mFinancialReportView);
        financialReportView.setDerivativeType(getDerivativeType());
        bottomDivider = view.findViewById(R.id.bottom_divider);
        fundInView = view.findViewById(R.id.mFundInView);
        fundOutView = view.findViewById(R.id.mFundOutView);
        fundInView.setup(getDerivativeType(), "inflow");
        fundOutView.setup(getDerivativeType(), "outflow");
        bullAndBearView = view.findViewById(R.id.mBullAndBearView);
        bullAndBearView.setType(getDerivativeType());
        bullAndBearDivider = view.findViewById(R.id.divider_bull_and_bear);
        view.findViewById(R.id.tv_warrant).setOnClickListener(this::onWarrantClick);
    }

    private void onWarrantClick(View view) {
        if (ClickUtils.canClick()) {
            WarrantNetFlowActivity.start(mActivity);
        }
    }

    /**
     * The indicator closes after 1500 ms whatever happens to the requests, which keep running in
     * the background.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
        this.refreshLayout.finishRefresh(1500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketLoader = new MarketLoader();
    }


    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible) {
            loadData();
        } else {
            dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cbbc_layout;
    }

    /**
     * The timer starts first and fires at once, so the asset summary is requested alongside the
     * batch. Only "cbbc" adds the outstanding-distribution query, which uses the current market
     * and symbol.
     */
    private void loadData() {
        startAutoRefresh();
        List<Observable<? extends BaseResponse<?>>> tasks = new ArrayList<>();
        if ("cbbc".equals(getDerivativeType())) {
            tasks.add(marketLoader.queryCBBCTop(market.toLowerCase(), symbol, 0));
        }

        tasks.add(marketLoader.queryFinanceTop(getDerivativeType(), 0, 5));

        tasks.add(marketLoader.queryCapFlowInTop(getDerivativeType()));

        tasks.add(marketLoader.queryCapFlowOutTop(getDerivativeType()));

        tasks.add(marketLoader.queryPbSignalList(getDerivativeType(), 0, 0, 5, null));
        // 合并多个请求
        Observable.mergeArray(tasks.toArray(new Observable[0]))
                // 合并后仍然绑定生命周期
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<Object>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // 获取每个请求的返回类型并分别处理
                        if (o instanceof BaseResponse<?>) {
                            // Unsuccessful responses, and data of any class not listed below, are
                            // ignored and leave their section unchanged.
                            BaseResponse<?> responseData = (BaseResponse<?>) o;
                            if (responseData.isSuccess()) {
                                if (responseData.getData() instanceof PearBullOutstandingResponse) {
                                    updateBullAndBearOutstanding((PearBullOutstandingResponse) responseData.getData());
                                } else if (responseData.getData() instanceof FinancialReportResponse) {
                                    updateFinancialReport((FinancialReportResponse) responseData.getData());
                                } else if (responseData.getData() instanceof FundFlowInResponse) {
                                    // The largest absolute net flow in the list is passed along,
                                    // so that view can scale its entries against it.
                                    updateFundIn((FundFlowInResponse) responseData.getData(), getMaxAbsNetInflow(((FundFlowInResponse) responseData.getData()).getList()));
                                } else if (responseData.getData() instanceof FundFlowOutResponse) {
                                    updateFundOut((FundFlowOutResponse) responseData.getData(), getMaxAbsNetInflow(((FundFlowOutResponse) responseData.getData()).getList()));
                                } else if (responseData.getData() instanceof PbSignalResponse) {
                                    updatePbSignal((PbSignalResponse) responseData.getData());
                                }
                            }
                        }
                    }
                });
    }


    /**
     * The divider copies whatever visibility setData left on the section, so both show or hide
     * together.
     */
    private void updatePbSignal(PbSignalResponse data) {
        bullAndBearView.setData(data);
        bullAndBearDivider.setVisibility(bullAndBearView.getVisibility());
    }

    private void updateFundOut(FundFlowOutResponse data, double max) {
        fundOutView.setData(data, max);
    }

    private void updateFundIn(FundFlowInResponse data, double max) {
        fundInView.setData(data, max);
    }

    private void updateFinancialReport(FinancialReportResponse data) {
        financialReportView.setData(data);
        bottomDivider.setVisibility(financialReportView.getVisibility());
    }

    private void updateBullAndBearOutstanding(PearBullOutstandingResponse data) {
        // The index flag comes from the underlying selected when the response arrives, not when
        // the request was sent.
        data.setIndex(Stock.newStock(market.toLowerCase(), symbol).isIndexStock());
        outstandingDistributionView.setData(data, null);
    }

    private void updateAssetWarrant(AssetWarrantResponse data) {
        // The view receives 1 for "cbbc" and 0 for every other type.
        underlyingDerivativeView.setWarrant(data, "cbbc".equals(getDerivativeType()) ? 1 :0);
        if ("cbbc".equals(getDerivativeType())) {
        }
    }


    /**
     * Disposing first keeps at most one timer alive. interval(0, freq) ticks at once and then
     * every freq seconds; for example, a frequency of 5 ticks at 0, 5 and 10 s. Each tick sends
     * one asset-summary request.
     */
    private void startAutoRefresh() {
        dispose();
        Observable.interval(0, GlobalSettingManager.getInstance().getMarketStatusFreq(), TimeUnit.SECONDS)
                .subscribe(new NextObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        loadAssetTop();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is captured here so dispose() can stop the timer later; the
                        // timer is not bound to the lifecycle.
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    private void dispose() {
        // The null check covers calls made before any timer has started, and the isDisposed check
        // makes a repeated call do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void loadAssetTop() {
        // An error or an unsuccessful response stops polling until loadData runs again. A
        // successful response with null data keeps polling and leaves the section as it is.
        marketLoader.queryAssetTop(getDerivativeType(), market, symbol).compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<AssetWarrantResponse>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dispose();
            }

            @Override
            public void onNext(BaseResponse<AssetWarrantResponse> assetWarrantResponseBaseResponse) {
                super.onNext(assetWarrantResponseBaseResponse);
                if (assetWarrantResponseBaseResponse != null && assetWarrantResponseBaseResponse.isSuccess()) {
                    AssetWarrantResponse warrantResponse = assetWarrantResponseBaseResponse.getData();
                    if (warrantResponse != null) {
                        updateAssetWarrant(warrantResponse);
                    }
                } else {
                    dispose();
                }
            }
        });
    }


    /**
     * Sorts a copy so the response's own list keeps its order. After a descending sort by absolute
     * value, the first element holds the maximum. For example, net inflows 3, -7 and 5 sort to -7,
     * 5, 3, so the result is 7. A null or empty list gives 0.
     */
    private double getMaxAbsNetInflow(List<FundFlowResponse.FundFlowListBean> fundFlowList) {
        if (fundFlowList == null || fundFlowList.isEmpty()) {
            return 0;
        }
        List<FundFlowResponse.FundFlowListBean> newList = new ArrayList<>();
        newList.addAll(fundFlowList);
        // 使用 Collections.sort 进行原地排序
        Collections.sort(newList, DerivativeBaseFragment::compareByAbsNetInflow);
        return Math.abs(newList.get(0).getAsset().getNetInflow());
    }


    /**
     * bean2 is compared before bean1, which reverses the natural order and puts the largest
     * absolute net inflow first.
     */
    private static int compareByAbsNetInflow(FundFlowResponse.FundFlowListBean bean1, FundFlowResponse.FundFlowListBean bean2) {
        return Double.compare(Math.abs(bean2.getAsset().getNetInflow()), Math.abs(bean1.getAsset().getNetInflow()));
    }


    @Override
    public void onSymbolSelected(String market, String symbol) {
        this.market = market;
        this.symbol = symbol;
    }
}
