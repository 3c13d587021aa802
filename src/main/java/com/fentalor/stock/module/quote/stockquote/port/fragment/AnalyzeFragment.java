/*
 * Builds a stock's analysis tab out of optional sections: broker, short-selling ratio for either
 * the HK or the US market, GGT holdings, chip and company valuation. Each section is inflated from
 * its ViewStub only when StockKinds reports support for the stock. The stock, the pager state and
 * the level come from a StockDetailViewModel shared with the nearest StockDetailFragment ancestor.
 * Each paged chart stores its last response, which serves both as the "first page already handled"
 * flag and as the cursor for the next page. The handle of its unfinished request is disposed
 * before a new request starts. After a load changes what is visible, updateEmptyView decides
 * whether the placeholder is shown.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import dialogs.DialogHelper;

import kline.KLineEntry;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;
import app.quote.dialog.CommonDialog;
import app.net.StockBaseObserver;
import app.util.CommonUtils;
import app.util.DateUtil;

import stockmodel.StockKinds;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.GGTHoldChangeResponse;
import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;
import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.stockquote.EconomicActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.GGTHoldChangeAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.ValuationResponse;
import com.fentalor.stock.module.quote.stockquote.views.StockChipView;
import com.fentalor.stock.module.quote.view.CompanyValuationView;
import com.fentalor.stock.module.quote.view.economic.EconomicCrossView;
import com.fentalor.stock.module.quote.view.economic.EconomicView;
import com.fentalor.stock.module.quote.view.economic.UsSellingEconomicView;
import com.fentalor.stock.module.quote.view.economic.adapter.SellingRatioCrossView;
import com.fentalor.stock.module.quote.view.economic.adapter.UsSellingRatioCrossView;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import quote.economic.EconomicRatioPresenter;
import quote.economic.SellingRatioPresenter;
import quote.economic.UsSellingRatioPresenter;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Hosts the analysis sections. The broker section's two child pages live in this fragment's child
 * FragmentManager, in the container R.id.content.
 */
public class AnalyzeFragment extends BaseFragment {

    /**
     * Its divider drawable is set in initBaseView and set again in onSkinChanged.
     */
    private LinearLayout contentLayout;

    /**
     * Assigned in initBaseView before any section is initialised. Every init and load method reads
     * viewModel.stock, so they all depend on this field.
     */
    private StockDetailViewModel viewModel;
    // 经纪
    private View brokerView;
    /**
     * The checked id chooses the child page that switchEconomicChild shows and the page index
     * passed to EconomicActivity.
     */
    private RadioGroup economicRadioGroup;
    /**
     * Set only when the buy-sell child is created, and stays null while only the percent page
     * exists. Pager-state and visibility events are forwarded to it.
     */
    private EconomicBuySellFragment buySellFragment;
    // 港股沽空
    private View sellingRatioView;
    private EconomicView sellingRatioChart;
    private StateLayout sellingRatioState;
    private SellingRatioPresenter sellingRatioHelper;
    /**
     * Last page received, or null before the first page. While it is null, the next onNext decides
     * the section's visibility and state. Its next-page ref is the cursor for paging.
     */
    private SellingRatioResponse sellingRatioResponse;
    /**
     * Handle of the request in flight. It is disposed before a new request starts, so two pages
     * never load at the same time.
     */
    private Disposable sellingRatioDisposable;
    // 美股沽空
    private View usSellingContainer;
    private UsSellingEconomicView usSellingChart;
    private StateLayout usSellingRatioState;
    private UsSellingRatioPresenter usSellingHelper;
    /**
     * Plays the same role for the US chart as sellingRatioResponse plays for the HK chart.
     */
    private SellingRatioResponse usSellingRatioResponse;
    private Disposable usSellingDisposable;

    // 港股通
    private View ggtGroupList;
    /**
     * Its height is set from the row count each time hold-change data arrives.
     */
    private RecyclerView ggtRecyclerView;
    private GGTHoldChangeAdapter ggtAdapter;
    private EconomicView ggtHoldChart;
    private StateLayout ggtState;
    private EconomicRatioPresenter ggtHoldChartHelper;
    /**
     * Last GGT ratio page received, used as the paging cursor. Null means the next onNext sets the
     * state layout.
     */
    private GGTHoldRatioResponse ggtHoldRatio;
    private Disposable ggtRatioDisposable;
    // chip筹码
    private StockChipView chipView;
    /**
     * Only an inflate listener is attached to it here. chipView stays null until the stub is
     * inflated.
     */
    private ViewStub chipStub;
    // 公司估值
    private CompanyValuationView valuationView;
    private TextView currencyValuation;
    private TextView historyMean;
    private TextView updateTime;
    private TextView valuationRationalValue;
    private View valuationContainer;
    private StateLayout valuationState;
    /**
     * Ratio type sent to getValuationData. It starts at "pe" and is changed by the valuation radio
     * group; its upper-case form fills the labels.
     */
    private String valuationType = "pe";
    //emptyView
    private View emptyView;

    /**
     * One loader serves the requests of every section.
     */
    private final NewsHttpLoader httpLoader = new NewsHttpLoader();
    /**
     * Kept as a field so that onDestroyView removes the same instance that initBaseView
     * registered.
     */
    private final Observer<Integer> levelObserver = this::onLevelChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_analyze;
    }

    @Override
    protected void initBaseView(View contentView) {
        // The ViewModel must be resolved first, because every init step below reads
        // viewModel.stock.
        super.initBaseView(contentView);
        Fragment fragment = this;
        // The walk starts at the parent, so this fragment itself is never matched. With no
        // StockDetailFragment ancestor the loop ends with fragment null, and the ViewModel is then
        // scoped to this fragment instead.
        while (fragment != null) {
            fragment = fragment.getParentFragment();
            if (fragment instanceof StockDetailFragment)
                break;
        }
        viewModel = new ViewModelProvider(fragment == null ? this : fragment).get(StockDetailViewModel.class);
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        viewModel.getViewPagerState().observe(getViewLifecycleOwner(), this::onViewPagerStateChanged);
        // Observed with the fragment's own lifecycle rather than the view's, which is why
        // onDestroyView removes the observer explicitly.
        viewModel.getLevelLiveData().observe(this, levelObserver);

        contentLayout = contentView.findViewById(R.id.content_layout);
        contentLayout.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.divider_analyze));
        // 经纪
        initBrokerView(contentView);
        // 沽空
        if(viewModel.stock.isHKStock()){
            initSellingRatioHk(contentView);
        }else if(viewModel.stock.isUSStock()){
            initUsSellingView(contentView);
        }
        // 港股通
        initGgtView(contentView);
        // CHIP筹码
        initChipView(contentView);
        // 公司估值
        initValuationView(contentView);

        // This call must come after initGgtView, because loadGgtHoldChange returns at once when
        // the GGT chart was not inflated.
        loadGgtHoldChange();
    }

    @Override
    public void onDestroyView() {
        // Resets the charts and drops the saved pages, so that later loads start again from the
        // first page with a null page ref.
        super.onDestroyView();
        clearGgtHoldChart();
        clearSellingRatioHk();
        clearUsSellingRatio();
        viewModel.getLevelLiveData().removeObserver(levelObserver);
    }

    private void onEconomicTvClick(View view) {
        showEconomicTipDialog();
    }

    private void initBrokerView(View contentView) {
        // Runs from initBaseView and again on each level change through getView(), which may be
        // null.
        if (contentView == null)
            return;
        Stock stock = viewModel.stock;
        if (!StockKinds.supportsBroker(stock))
            return;

        // Android removes a ViewStub from the hierarchy once it is inflated. A later call
        // therefore gets null here and returns, so the broker section is never inflated twice.
        ViewStub viewStub = contentView.findViewById(R.id.stub_broker);
        if (viewStub == null)
            return;

        brokerView = viewStub.inflate();
        brokerView.findViewById(R.id.economic_tv).setOnClickListener(this::onEconomicTvClick);
        brokerView.findViewById(R.id.arrow_economic).setOnClickListener(v -> openEconomicPage(stock, v));

        economicRadioGroup = brokerView.findViewById(R.id.economic_radio_group);
        economicRadioGroup.setOnCheckedChangeListener(this::onEconomicRadioChanged);
        // Shows the buy-sell page first, and creates it if this is the first time.
        switchEconomicChild(0);
        // Runs again now that the broker section is visible.
        updateEmptyView();
    }

    private void openEconomicPage(Stock stock, View v) {
        // Uses the same index mapping as switchEconomicChild: 0 for buy-sell and 1 for anything
        // else.
        int position = economicRadioGroup.getCheckedRadioButtonId() == R.id.radio_buy_sell ? 0 : 1;
        EconomicActivity.start(mActivity, stock, position);
    }

    private void onEconomicRadioChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the buy-sell radio selects page 1.
        if (checkedId == R.id.radio_buy_sell)
            switchEconomicChild(0);
        else
            switchEconomicChild(1);
    }

    // 港股沽空
    private void initSellingRatioHk(View contentView) {
        // Configures the HK short-selling chart and then requests its first page. It returns early
        // when the stock is unsupported or when the stub is already gone.
        if (!StockKinds.supportsSellingRatio(viewModel.stock))
            return;

        ViewStub viewStub = contentView.findViewById(R.id.stub_selling_ratio);
        if (viewStub == null)
            return;

        sellingRatioView = viewStub.inflate();
        sellingRatioView.findViewById(R.id.selling_ratio_title).setOnClickListener(this::showShortSellingTip);
        sellingRatioChart = sellingRatioView.findViewById(R.id.selling_ratio_chart);
        sellingRatioState = sellingRatioView.findViewById(R.id.selling_ratio_state);
        SellingRatioCrossView cross = sellingRatioView.findViewById(R.id.selling_ratio_cross);

        // The presenter appends each received page to the chart.
        sellingRatioHelper = new SellingRatioPresenter(sellingRatioChart);
        // Reload clears the chart and the saved response first, so it restarts at the first page.
        sellingRatioState.setOnReloadListener(this::reloadSellingRatio);
        sellingRatioChart.resetChart();
        sellingRatioChart.setStock(viewModel.stock);
        sellingRatioChart.setAutoHideCrossLine(true);
        sellingRatioChart.setHardwareAccelerationEnabled(false);
        sellingRatioChart.setTextHeight(UiUtil.dp2px(20.0F));
        sellingRatioChart.setOnKLineListener(new EconomicView.OnKLineListener() {
            @Override
            public void onCrossChanged(int highlightIndex, @Nullable KLineEntry firstVisibleEntry, @Nullable KLineEntry lastVisibleEntry, boolean crossRight) {
                // A null first visible entry means there is nothing to show, so the floating label
                // is hidden.
                if (firstVisibleEntry == null) {
                    cross.setVisibility(View.GONE);
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cross.getLayoutParams();
                    // Pins the label to the chart's end when crossRight is true and to its start
                    // otherwise. The opposite constraint is cleared, because with both start and
                    // end set ConstraintLayout would centre the label between them.
                    if (crossRight) {
                        params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        params.endToEnd = sellingRatioChart.getId();
                    } else {
                        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        params.startToStart = sellingRatioChart.getId();
                    }
                    cross.setLayoutParams(params);
                    cross.setVisibility(View.VISIBLE);
                    // The label shows the first visible entry, not the entry at highlightIndex.
                    cross.setCrossData(firstVisibleEntry);
                }
            }

            @Override
            public void onVisibleRangeChanged(int firstVisibleIndex, int lastVisibleIndex, int itemCount, boolean leftReached) {
                // Requests the next page only when the last visible index is 20 or less and the
                // previous page reports more. For example, lastVisibleIndex 15 with hasMore true
                // loads; 25 does nothing. Before any page arrives the response is null, so
                // scrolling cannot start paging.
                if (lastVisibleIndex <= 20 && sellingRatioResponse != null && sellingRatioResponse.isHasMore()) {
                    loadSellingRatio();
                }
            }
        });

        loadSellingRatio();
    }

    private void reloadSellingRatio() {
        // Clearing first nulls the response, so the following request sends a null page ref and
        // its onNext again decides visibility and state.
        clearSellingRatioHk();
        loadSellingRatio();
    }

    private void clearSellingRatioHk() {
        if (sellingRatioChart != null) sellingRatioChart.resetChart();
        sellingRatioResponse = null;
    }

    private void loadSellingRatio() {
        // A null chart means the section was never inflated.
        if (sellingRatioChart == null) {
            return;
        }
        // Cancels an unfinished page request, so triggers that overlap while scrolling do not
        // append two pages.
        if (sellingRatioDisposable != null && !sellingRatioDisposable.isDisposed()) {
            sellingRatioDisposable.dispose();
        }
        // The ref is null for the first page. Otherwise it is the previous page's ref, turned into
        // a String by concatenation.
        String nextPageRef = sellingRatioResponse == null ? null : sellingRatioResponse.getNextPageRef() + "";

        httpLoader.getSellingRatio(viewModel.stock.getMarket(), viewModel.stock.getCode(), nextPageRef, "0")
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<SellingRatioResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the state layout shows its error, but the whole section is
                        // hidden. updateEmptyView can then reveal the placeholder.
                        sellingRatioState.showError();
                        sellingRatioView.setVisibility(View.GONE);
                        updateEmptyView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        sellingRatioDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<SellingRatioResponse> response) {
                        super.onNext(response);
                        // Only the first page decides visibility and state; later pages only
                        // append. An unsuccessful or empty first page hides the section.
                        if (sellingRatioResponse == null) {
                            if (!response.isSuccess() || response.getData() == null || response.getData().getList() == null || response.getData().getList().isEmpty()) {
                                sellingRatioView.setVisibility(View.GONE);
                                sellingRatioState.showEmpty();
                            } else {
                                sellingRatioView.setVisibility(View.VISIBLE);
                                sellingRatioState.showContent();
                            }
                        }
                        // Only a successful response replaces the cursor. After a failed later
                        // page the previous cursor stays, so the next trigger asks for the same
                        // page again.
                        if (response.isSuccess()) {
                            sellingRatioResponse = response.getData();
                            sellingRatioHelper.addData(sellingRatioResponse);
                        }
                        updateEmptyView();
                    }
                });
    }

    private void showShortSellingTip(View tip) {
        // Opens the HK short-selling explanation with its message aligned to the start.
        CommonDialog.createBuilder(mActivity)
                .setTitle("")
                .setMessage(getString(R.string.short_selling_msg))
                .setConfirmButtonText(getText(R.string.i_know))
                .setLeftButtonText("")
                .setMessageGravity(Gravity.START)
                .build()
                .show();
    }

    private void initValuationView(View contentView) {
        // Sets up the valuation section and loads data for the current valuationType. It returns
        // early when there is no view, the stock is unsupported or the stub was already inflated.
        if (contentView == null)
            return;

        Stock stock = viewModel.stock;
        if (!StockKinds.supportsValuation(stock))
            return;

        ViewStub viewStub = contentView.findViewById(R.id.stub_valuation);
        if (viewStub == null)
            return;

        valuationContainer = viewStub.inflate();
        valuationContainer.findViewById(R.id.company_valuation_tv).setOnClickListener(this::showValuationDialog);
        valuationState = valuationContainer.findViewById(R.id.valuation_state_layout);
        valuationState.setOnReloadListener(this::reloadValuation);
        valuationView = valuationContainer.findViewById(R.id.valuation_view);
        TextView valuationLabel = valuationContainer.findViewById(R.id.tv_currency_valuation_label);
        // Label texts use the upper-cased type, so "pe" gives "PE". The history tip inserts it
        // twice.
        valuationLabel.setText(ResourceUtils.getFormattedString(R.string.current_valuation, valuationType.toUpperCase()));
        TextView historyMeantips = valuationContainer.findViewById(R.id.tv_history_mean_tips);
        historyMeantips.setText(ResourceUtils.getFormattedString(R.string.history_mean_tips, valuationType.toUpperCase(), valuationType.toUpperCase()));
        RadioGroup radioGroup = valuationContainer.findViewById(R.id.valuation_radio_group);
        // The lambda captures both labels, so the radio handler can rewrite them without keeping
        // them in fields.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                onValuationRadioChanged(valuationLabel, historyMeantips, group, checkedId)
        );

        currencyValuation = valuationContainer.findViewById(R.id.tv_currency_valuation);
        historyMean = valuationContainer.findViewById(R.id.tv_history_mean);
        updateTime = valuationContainer.findViewById(R.id.tv_update_time);
        valuationRationalValue = valuationContainer.findViewById(R.id.tv_valuation_rational_value);
        loadValuation();
    }

    private void reloadValuation() {
        // Unlike the chart reloads, nothing is cleared here. It simply repeats the request for the
        // current type.
        loadValuation();
    }

    private void onValuationRadioChanged(TextView valuationLabel, TextView mean, RadioGroup group, int checkedId) {
        // An unknown id falls to default and keeps the previous type, but the labels are still
        // rewritten and the data reloaded.
        switch (checkedId) {
            case R.id.valuation_radio_ps:
                valuationType = "ps";
                break;
            case R.id.valuation_radio_pe:
                valuationType = "pe";
                break;
            case R.id.valuation_radio_pb:
                valuationType = "pb";
                break;
            default:
                break;
        }
        valuationLabel.setText(ResourceUtils.getFormattedString(R.string.current_valuation, valuationType.toUpperCase()));
        mean.setText(ResourceUtils.getFormattedString(R.string.history_mean_tips, valuationType.toUpperCase(), valuationType.toUpperCase()));
        loadValuation();
    }

    private void initUsSellingView(View contentView) {
        // Works like initSellingRatioHk, but with the US view classes, clearChart, the US
        // presenter and the US endpoint.
        if (!StockKinds.supportsUsSellingRatio(viewModel.stock))
            return;

        ViewStub viewStub = contentView.findViewById(R.id.us_stub_selling_ratio);
        if (viewStub == null)
            return;

        usSellingContainer = viewStub.inflate();
        // These ids match the ones in the HK layout. Each lookup is scoped to usSellingContainer,
        // so the two sections cannot pick up each other's views.
        usSellingContainer.findViewById(R.id.selling_ratio_title).setOnClickListener(this::showUsShortSellingTip);
        usSellingChart = usSellingContainer.findViewById(R.id.selling_ratio_chart);
        usSellingRatioState = usSellingContainer.findViewById(R.id.selling_ratio_state);
        UsSellingRatioCrossView cross = usSellingContainer.findViewById(R.id.selling_ratio_cross);

        usSellingHelper = new UsSellingRatioPresenter(usSellingChart);
        usSellingRatioState.setOnReloadListener(this::reloadUsSelling);
        usSellingChart.clearChart();
        usSellingChart.setStock(viewModel.stock);
        usSellingChart.setAutoHideCrossLine(true);
        usSellingChart.setHardwareAccelerationEnabled(false);
        usSellingChart.setTextHeight(UiUtil.dp2px(20.0F));
        usSellingChart.setOnKLineListener(new UsSellingEconomicView.OnKLineListener() {
            @Override
            public void onCrossChanged(int highlightIndex, @Nullable KLineEntry firstVisibleEntry, @Nullable KLineEntry lastVisibleEntry, boolean crossRight) {
                if (firstVisibleEntry == null) {
                    cross.setVisibility(View.GONE);
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cross.getLayoutParams();
                    if (crossRight) {
                        params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        params.endToEnd = usSellingChart.getId();
                    } else {
                        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        params.startToStart = usSellingChart.getId();
                    }
                    cross.setLayoutParams(params);
                    cross.setVisibility(View.VISIBLE);
                    cross.setCrossData(firstVisibleEntry);
                }
            }

            @Override
            public void onVisibleRangeChanged(int firstVisibleIndex, int lastVisibleIndex, int itemCount, boolean leftReached) {
                // Same paging rule as the HK chart, applied to the US cursor.
                if (lastVisibleIndex <= 20 && usSellingRatioResponse != null && usSellingRatioResponse.isHasMore()) {
                    loadUsSellingRatio();
                }
            }
        });

        loadUsSellingRatio();
    }

    private void reloadUsSelling() {
        // Nulling the US response first makes the next request start at the first page.
        clearUsSellingRatio();
        loadUsSellingRatio();
    }

    private void loadUsSellingRatio() {
        if (usSellingChart == null) {
            return;
        }
        // Same disposal rule as the HK load, using the US handle.
        if (usSellingDisposable != null && !usSellingDisposable.isDisposed()) {
            usSellingDisposable.dispose();
        }
        // Null on the first page; otherwise the previous US page's ref as a String.
        String nextPageRef = usSellingRatioResponse == null ? null : usSellingRatioResponse.getNextPageRef() + "";

        httpLoader.getUsSellingRatio(viewModel.stock.getMarket(), viewModel.stock.getCode(), nextPageRef, "0")
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<SellingRatioResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        usSellingRatioState.showError();
                        // Hides the US section after an error, so updateEmptyView can show the
                        // placeholder.
                        usSellingContainer.setVisibility(View.GONE);
                        updateEmptyView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        usSellingDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<SellingRatioResponse> response) {
                        super.onNext(response);
                        // Only the first US page decides visibility and state.
                        if (usSellingRatioResponse == null) {
                            if (!response.isSuccess() || response.getData() == null || response.getData().getList() == null || response.getData().getList().isEmpty()) {
                                usSellingContainer.setVisibility(View.GONE);
                                usSellingRatioState.showEmpty();
                            } else {
                                usSellingContainer.setVisibility(View.VISIBLE);
                                usSellingRatioState.showContent();
                            }
                        }
                        // A failed later page keeps the previous cursor.
                        if (response.isSuccess()) {
                            usSellingRatioResponse = response.getData();
                            usSellingHelper.addData(usSellingRatioResponse);
                        }
                        updateEmptyView();
                    }
                });
    }

    private void clearUsSellingRatio() {
        // Resets the chart, if it exists, and forgets the pages loaded so far.
        if (usSellingChart != null) usSellingChart.clearChart();
        usSellingRatioResponse = null;
    }

    private void initGgtView(View contentView) {
        // Inflates the GGT section and sets up its chart and hold-change list. It starts no
        // request itself; initBaseView calls loadGgtHoldChange afterwards.
        if (!StockKinds.supportsGgt(viewModel.stock))
            return;

        ViewStub viewStub = contentView.findViewById(R.id.stub_ggt);
        if (viewStub == null)
            return;

        View view = viewStub.inflate();
        View title = view.findViewById(R.id.ggt_hold_title);
        title.setOnClickListener(this::showGgtHoldTip);

        ggtGroupList = view.findViewById(R.id.ggt_group_list);

        ggtHoldChart = view.findViewById(R.id.ggt_hold_chart);
        ggtState = view.findViewById(R.id.ggt_state_chart);
        // Reload clears the chart and its cursor before asking for the first page again.
        ggtState.setOnReloadListener(this::reloadGgtHold);
        ggtHoldChartHelper = new EconomicRatioPresenter(ggtHoldChart);
        EconomicCrossView cross = view.findViewById(R.id.ggt_hold_cross);

        ggtHoldChart.resetChart();
        ggtHoldChart.setStock(viewModel.stock);
        ggtHoldChart.setAutoHideCrossLine(true);
        ggtHoldChart.setHardwareAccelerationEnabled(false);
        ggtHoldChart.setTextHeight(UiUtil.dp2px(20.0F));
        // Same cross-label placement as the short-selling charts, anchored to ggtHoldChart.
        ggtHoldChart.setOnKLineListener(new EconomicView.OnKLineListener() {
            @Override
            public void onCrossChanged(int highlightIndex, @Nullable KLineEntry firstVisibleEntry, @Nullable KLineEntry lastVisibleEntry, boolean crossRight) {
                if (firstVisibleEntry == null) {
                    cross.setVisibility(View.GONE);
                } else {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cross.getLayoutParams();
                    if (crossRight) {
                        params.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        params.endToEnd = ggtHoldChart.getId();
                    } else {
                        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        params.startToStart = ggtHoldChart.getId();
                    }
                    cross.setLayoutParams(params);
                    cross.setVisibility(View.VISIBLE);
                    cross.setCrossData(firstVisibleEntry);
                }
            }

            @Override
            public void onVisibleRangeChanged(int firstVisibleIndex, int lastVisibleIndex, int itemCount, boolean leftReached) {
                // Pages more GGT ratio data under the same 20-index rule as the other charts.
                if (lastVisibleIndex <= 20 && ggtHoldRatio != null && ggtHoldRatio.isHasMore()) {
                    loadGgtHoldRatio();
                }
            }
        });

        ggtRecyclerView = view.findViewById(R.id.ggt_recycler_view);
        // The list is laid out vertically; its height is set from the row count each time data
        // arrives.
        ggtRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        ggtAdapter = new GGTHoldChangeAdapter(mActivity);
        ggtRecyclerView.setAdapter(ggtAdapter);
    }

    private void reloadGgtHold() {
        clearGgtHoldChart();
        loadGgtHoldRatio();
    }

    private void clearGgtHoldChart() {
        // Resets the chart and forgets the saved cursor, so the next ratio request is a first-page
        // request.
        if (ggtHoldChart != null) ggtHoldChart.resetChart();
        ggtHoldRatio = null;
    }

    private void showGgtHoldTip(View tip) {
        // Opens the GGT holdings explanation with its message aligned to the start.
        CommonDialog.createBuilder(mActivity)
                .setTitle("")
                .setMessage(getString(R.string.ggt_hold_msg))
                .setConfirmButtonText(getText(R.string.i_know))
                .setLeftButtonText("")
                .setMessageGravity(Gravity.START)
                .build()
                .show();
    }

    private void initChipView(View contentView) {
        // Only registers the inflate listener; nothing in this method inflates the stub.
        chipStub = contentView.findViewById(R.id.stub_chip);
        if (chipStub == null)
            return;
        chipStub.setOnInflateListener(this::onChipInflated);
    }

    private void onChipInflated(ViewStub chipStub, View view) {
        // The cast requires the stub's layout root to be a StockChipView; any other root throws
        // ClassCastException.
        chipView = (StockChipView) view;
    }

    private void switchEconomicChild(int position) {
        // Hides every child fragment, then shows the one tagged for this position or adds a new
        // one into R.id.content. For example, the first switch to 1 adds "economic_percent", and a
        // later switch to 0 shows the existing "economic_buy_sell".
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            transaction.hide(fragment);
        }
        String tag = childTag(position);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null)
            transaction.show(fragment);
        else
            transaction.add(R.id.content, createEconomicFragment(position), tag);

        // Commits synchronously, so findFragmentByTag sees the new child on the next switch.
        // Allowing state loss avoids an IllegalStateException if the switch happens after the
        // state was saved.
        transaction.commitNowAllowingStateLoss();
    }

    private String childTag(int position) {
        // Only 0 maps to the buy-sell tag; every other value maps to the percent tag.
        if(position == 0){
            return "economic_buy_sell";
        }
        return "economic_percent";
    }

    private Fragment createEconomicFragment(int position) {
        // Both children receive the stock under "KEY_STOCK". Only the buy-sell instance is kept,
        // so events can be forwarded to it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_STOCK", viewModel.stock);
        if (position != 0) {
            return new EconomicPercentFragment().initialization(bundle);
        } else {
            buySellFragment = (EconomicBuySellFragment) new EconomicBuySellFragment().initialization(bundle);
            return buySellFragment;
        }
    }

    private void onViewPagerStateChanged(Integer state) {
        // Every state value is copied to the buy-sell child, if it exists.
        if (buySellFragment != null) {
            buySellFragment.viewPagerState = state;
        }
        // 0: pager is idle
        if (state == 0) {
            // A hidden buy-sell child is skipped; only a visible one is told that the pager is
            // idle.
            if (buySellFragment != null && buySellFragment.isVisible()) {
                buySellFragment.onPageIdle();
            }
        }
    }

    private void onLevelChanged(Integer level) {
        // Tries broker inflation again with the current view. The guards in initBrokerView handle
        // a null view and a stub that was already inflated.
        initBrokerView(getView());
    }


    private void loadValuation() {
        // Loads valuation data for valuationType into the labels and the chart. It is called from
        // init, from reload and from each radio change.
        Stock stock = viewModel.stock;
        if (!StockKinds.supportsValuation(stock)) return;
        //执行联网操作
        httpLoader.getValuationData(stock.getMarket(), stock.getCode(), valuationType)
                .compose(bindToLifecycle())
                .subscribe(new NextObserver<BaseResponse<ValuationResponse>>() {
                    @Override
                    public void onNext(BaseResponse<ValuationResponse> beanBaseResponse) {
                        super.onNext(beanBaseResponse);
                        // A successful response with no list shows the empty state. It still goes
                        // on to set the chart's data below.
                        if (beanBaseResponse.isSuccess()) {
                            if (beanBaseResponse.getData() == null || beanBaseResponse.getData().getBeanList() == null || beanBaseResponse.getData().getBeanList().isEmpty()) {
                                valuationState.showEmpty();
                            } else {
                                valuationState.showContent();
                                // The first list entry gives the current value and its historical
                                // mean.
                                ValuationResponse.ListBean currencyResponse = beanBaseResponse.getData().getBeanList().get(0);
                                currencyValuation.setText(CommonUtils.formatFixed(2, currencyResponse.getValue()));
                                historyMean.setText(CommonUtils.formatFixed(2, currencyResponse.getMean()));
                                // The last list entry gives the range, written as stdDown and
                                // stdUp joined by "~".
                                ValuationResponse.ListBean meanResponse = beanBaseResponse.getData().getBeanList().get(beanBaseResponse.getData().getBeanList().size() - 1);
                                valuationRationalValue.setText(CommonUtils.formatFixed(2, meanResponse.getStdDown()) + "~" + CommonUtils.formatFixed(2, meanResponse.getStdUp()));
                                // Turns the update time into a String and reformats it from the
                                // pattern "yyyyMMddHHmmssSSS" to "yyyy/MM/dd HH:mm" before
                                // inserting it into the update-date text.
                                updateTime.setText(ResourceUtils.getFormattedString(R.string.update_date, DateUtil.reformatDate(beanBaseResponse.getData().getUpdateTime() + "", "yyyyMMddHHmmssSSS", "yyyy/MM/dd HH:mm")));
                            }
                            // Runs for every successful response, including one with null data or
                            // an empty list.
                            valuationView.setValuationData(beanBaseResponse.getData());
                        } else {
                            // A server response that is not a success shows the error state,
                            // whereas a thrown error below shows the empty state.
                            valuationState.showError();
                        }
                        updateEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        valuationState.showEmpty();
                        updateEmptyView();
                    }
                });
    }

    private void loadGgtHoldRatio() {
        // This method does not check for a null chart. It is reached only through
        // loadGgtHoldChange's guard, the reload listener or the chart listener, and all of these
        // exist only after initGgtView inflated the section.
        if (ggtRatioDisposable != null && !ggtRatioDisposable.isDisposed()) {
            ggtRatioDisposable.dispose();
        }

        // Null on the first page; otherwise the previous GGT ratio page's ref as a String.
        String nextPageRef = ggtHoldRatio == null ? null : ggtHoldRatio.getNextPageRef() + "";
        httpLoader.getGGTHoldRatio(viewModel.stock.getMarket(), viewModel.stock.getCode(), nextPageRef, "0")
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<GGTHoldRatioResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Shows the error state only. Section visibility and the empty view are
                        // left as they are.
                        ggtState.showError();
                    }


                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        ggtRatioDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<GGTHoldRatioResponse> response) {
                        super.onNext(response);

                        // Only the first page sets the empty or content state.
                        if (ggtHoldRatio == null) {
                            if (!response.isSuccess() || response.getData() == null || response.getData().getList() == null || response.getData().getList().isEmpty()) {
                                ggtState.showEmpty();
                            } else {
                                ggtState.showContent();
                            }
                        }
                        // A failed later page keeps the previous cursor and adds nothing to the
                        // chart.
                        if (response.isSuccess()) {
                            ggtHoldRatio = response.getData();
                            ggtHoldChartHelper.addData(ggtHoldRatio);
                        }
                    }
                });
    }


    private void loadGgtHoldChange() {
        // Starts both GGT requests, the first page of the ratio chart and the hold-change list. It
        // does nothing when the section was not inflated.
        if (ggtHoldChart == null) return;
        loadGgtHoldRatio();

        httpLoader.getGGTRatioChange(viewModel.stock.getMarket(), viewModel.stock.getCode())
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<GGTHoldChangeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed hold-change request hides only the list; the ratio chart is
                        // unaffected.
                        ggtGroupList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseResponse<GGTHoldChangeResponse> response) {
                        super.onNext(response);

                        // The list is shown only for a successful response with a non-empty list;
                        // every other case hides it.
                        if (response.isSuccess() && response.getData() != null && response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                            ggtGroupList.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = ggtRecyclerView.getLayoutParams();
                            // The height is fixed at 35dp per row, so 3 rows at a density of 2
                            // give 3 × 70 = 210 px.
                            params.height = UiUtil.dp2px(35.0F) * response.getData().getList().size();
                            ggtRecyclerView.setLayoutParams(params);
                            ggtAdapter.setData(response.getData());
                        } else {
                            ggtGroupList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // On each pause, asks the ViewModel to dispose its chip work and removes every score
        // observer registered with the view lifecycle owner.
        super.onPause();
        viewModel.disposeChip();
        viewModel.getScoreLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    protected void onSkinChanged(boolean isNight) {
        // Sets the divider drawable again, so it is fetched under the new skin.
        contentLayout.setDividerDrawable(ResourceUtils.getDrawable(R.drawable.divider_analyze));
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        // Passes visibility changes on to the buy-sell child when it exists.
        super.onVisibleChange(visible);
        if (buySellFragment != null) buySellFragment.onVisibleChange(visible);
    }

    private void updateEmptyView() {
        // Shows the placeholder only when none of the checked views is visible. It returns when
        // the fragment has no view.
        View contentView = getView();
        if(contentView == null){
            return;
        }
        // Starts as empty, and any visible section clears the flag. GGT is judged by its chart
        // view rather than its container, and the chip section is not checked.
        boolean empty = true;
        if(brokerView != null && brokerView.getVisibility() == View.VISIBLE){
            empty = false;
        }
        if(ggtHoldChart != null && ggtHoldChart.getVisibility() == View.VISIBLE){
            empty = false;
        }
        if(sellingRatioView != null && sellingRatioView.getVisibility() == View.VISIBLE){
            empty = false;
        }
        if(usSellingContainer != null && usSellingContainer.getVisibility() == View.VISIBLE){
            empty = false;
        }
        if(valuationContainer != null && valuationContainer.getVisibility() == View.VISIBLE){
            empty = false;
        }
        if(!empty){
            if(emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
        }else {
            // The first empty result inflates the stub, which makes the placeholder visible. After
            // that the stub is gone from the hierarchy, so later empty results show the kept
            // emptyView again.
            ViewStub viewStub = contentView.findViewById(R.id.stub_empty);
            if(viewStub != null){
                emptyView = viewStub.inflate();
            }else{
                if(emptyView != null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void showUsShortSellingTip(View tip) {
        // Unlike the HK tip, this one sets a title as well as the US short-selling message.
        CommonDialog.createBuilder(mActivity)
                .setTitle(getString(R.string.day_selling_count))
                .setMessage(getString(R.string.us_short_selling_msg))
                .setConfirmButtonText(getText(R.string.i_know))
                .setLeftButtonText("")
                .setMessageGravity(Gravity.START)
                .build()
                .show();
    }

    private void showValuationDialog(View tip) {
        // The dialog's confirm view dismisses it.
        CommonDialog dialog = DialogHelper.createLayoutDialog(mActivity, R.layout.dialog_company_valuation, false);
        View confirm = dialog.findChildView(R.id.tv_confirm);
        confirm.setOnClickListener(v -> dismissValuationDialog(dialog, v));
        dialog.show();
    }

    private void showEconomicTipDialog() {
        // Returns without further setup if no dialog or no window is available.
        CommonDialog dialog = DialogHelper.createLayoutDialog(mActivity, R.layout.economic_tip_dialog, true);
        if(dialog == null)return;

        Window window = dialog.getWindow();
        if(window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width minus 32dp on each side. For example, a 1080 px screen
        // where dp2px(32) is 96 gives 1080 − 192 = 888 px.
        params.width = UiUtil.getScreenWidth(mActivity) - UiUtil.dp2px(32.0F) * 2;
        window.setAttributes(params);

        View tv = dialog.findChildView(R.id.i_know_tv);
        tv.setOnClickListener(v -> dismissTipDialog(dialog, v));
    }

    /**
     * Being static, this helper lets the click lambda reference only the dialog and not the
     * fragment.
     */
    private static void dismissValuationDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Static for the same reason: the tip-dialog lambda holds only the dialog.
     */
    private static void dismissTipDialog(CommonDialog dialog, View v) {
        dialog.dismiss();
    }
}
