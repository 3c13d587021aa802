/*
 * Drives a portrait stock chart panel that switches between one-day and five-day time-sharing
 * charts, K-line charts of several periods, and a gear-based time-sharing mode, and persists the
 * chosen chart and indicators. initViews inflates the layout and wires the tab strip, the K-line
 * and time-sharing listeners, the settings button, and two lazy view stubs: the indicator radio
 * groups and the trade stall view. Selections from chartTabs, the mini period popup or the gear
 * tab/popup go through selectChartTab, selectChartTypeTab or selectGearTab. These call the
 * parent's showMinuteChart/showKLineChart and store the choice under "key_chart_type". Shared
 * state includes chartTypeIndex, timeshareTabIndex and chartTabs' current tab, where -1 marks a
 * popup period and -2 marks gear mode; restoreChartTab reads the stored value back into that
 * state.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.KeyValueStore;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import stockmodel.IndicatorNamesKt;
import stockmodel.StockKinds;

import events.TradeConfig;

import settings.Settings2;

import quote.chartsetting.StockChartSettingPopup;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.stockquote.views.AppbarRecyclerView;
import com.fentalor.stock.module.quote.stockquote.views.ChartTabLayout;
import com.fentalor.stock.module.quote.stockquote.views.StockChartLayout;
import com.fentalor.stock.module.quote.stockquote.views.MinutePickerPopup;
import com.fentalor.stock.module.quote.stockquote.views.BaseStallView;
import com.fentalor.stock.module.quote.stockquote.views.TimeShareGearPopup;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.update.view.PermissionKickActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import app.quote.dialog.CommonDialog;

import feature.FeatureKey;

import kotlin.jvm.functions.Function3;

import timesharing.TimeSharingNode;

import settings.TimeSharingSettings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.finance.QuoteFormatter;

import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import app.quote.kline.ScrollBehaviorUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.jakewharton.rxbinding4.view.RxView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Portrait chart panel built on StockChartLayout; most view fields it assigns, such as chartTabs,
 * kLineView and fiveStallView, are inherited from that parent.
 */
public class ChartsPortLayout extends StockChartLayout {

    /**
     * Stub for the main and sub indicator radio groups. showKLineChart makes it visible, and a
     * ViewStub inflates itself the first time that happens, which fires onTechStubInflated.
     */
    private ViewStub techStub;
    /**
     * Stub for the trade stall view; setQuoteInfo makes it visible while fiveStallView is still
     * null, and onTradeStubInflated then assigns fiveStallView.
     */
    private ViewStub tradeViewStub;
    /**
     * Popup period kept as its stored chart type minus 7, so stored 7..12 become 0..5; -1 means no
     * period has been picked yet, which makes the mini tab open its popup.
     */
    private int chartTypeIndex = -1;
    /**
     * When false, refreshTickButton clears the stall and hides the drop arrow instead of following
     * the "key_show_tick" preference.
     */
    private boolean tickVisible = true;
    /**
     * Horizontal scroller around the sub-indicator buttons, found only once the tech stub
     * inflates; onTechChange scrolls it to bring the checked button into view.
     */
    HorizontalScrollView targetScroll;

    public ChartsPortLayout(Context context) {
        this(context, null);
    }

    public ChartsPortLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartsPortLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ChartsPortLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Builds the whole view tree right after the parent constructor, so all the fields that
        // the listeners below read are set before any event can arrive.
        initViews(context);
    }

    @Override
    protected void initViews(Context context) {
        // Inflates into this view as the parent, which is why the findViewById calls below reach
        // the layout's children directly.
        View.inflate(context, R.layout.layout_port_charts, this);

        /******************************** tech tab start ********************************/
        techStub = findViewById(R.id.stub_tech);
        // The radio groups exist only after inflation, so until then typeRadioGroup and
        // techRadioGroup stay null and onClearChart, onTabConfigChanged and onUpdateChart return
        // early.
        techStub.setOnInflateListener((viewStub, view) -> onTechStubInflated(viewStub, view));
        /******************************** tech tab end ********************************/

        //图表设置
        chartSettings = Settings2.getChartSettings();
        //图表容器
        chartContainer = findViewById(R.id.container_chart);

        /******************************** chart tab start ********************************/
        chartTabs = findViewById(R.id.chats_tab);
        chartTabs.setIndicatorColors(ResourceUtils.getColor(R.color.stock_buy_start),
                ResourceUtils.getColor(R.color.stock_buy_end));
        chartTabs.setTabData(getTabEntity());
        /******************************** chart tab end ********************************/
        tradeViewStub = findViewById(R.id.buysell_trade_view);
        tradeViewStub.setOnInflateListener((viewStub, view) -> onTradeStubInflated(viewStub, view));

        dropArrow = findViewById(R.id.tick_close_iv);
        // The preference defaults to true, so the tick stall counts as shown until the user turns
        // it off; the arrow then shows the close icon.
        if (KeyValueStore.getInstance().getBoolean("key_show_tick", true)) {
            dropArrow.setImageResource(R.drawable.ic_tick_close);
        } else {
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        }
        dropArrow.setOnClickListener(this::onTickToggleClicked);

        /******************************** charts view start ********************************/
        stateLayout = findViewById(R.id.state_layout);
        stateLayout.setOnReloadListener(this::onStateReload);
        stateLayout.setEmptySrc(R.drawable.ic_nodata);
        chartFrame = findViewById(R.id.chart_view_container);
        timeSharingView = findViewById(R.id.time_sharing_view);
        timeSharingView.setAutoHideCrossLine(true);
        timeSharingView.setHardwareAccelerationEnabled(false);
        timeSharingView.setVolumeLabel(false);
        timeSharingView.setAvgLineEnable(TimeSharingSettings.INSTANCE.isTimeSharingPriceAvg());
        kLineView = new KLineView(context);
        kLineView.setShowAboutIcon(true);
        kLineView.setShowAdjustType(true);
        kLineView.setAutoHideCrossLine(true);
        kLineView.setTechChartChangeEnable(true);
        kLineView.setHardwareAccelerationEnabled(false);
        kLineView.setTechChartPopEnable(false);
        kLineView.setTextHeight(KLineUtils.dip2px(12.0F));
        // A stored main type of "zaldavex_channel" is rewritten to "ma" and saved at once, so the
        // panel and later launches start on "ma" instead.
        String kLineChartType = chartSettings.getChartType();
        //兼容原有的数据
        if ("zaldavex_channel".equals(kLineChartType)) {
            kLineChartType = "ma";
            chartSettings.setChartType("ma");
            chartSettings.save();
        }
        kLineView.setKLineChartType(kLineChartType);

        // Option stocks use their own sub-indicator setting. An unset (null) value becomes "iv"
        // and is saved, while an empty string is kept as it is.
        if (stock != null && stock.isUSStockOpt()) {
            String optionTechType = chartSettings.getUsOptionTechType();
            if (optionTechType == null) {
                optionTechType = "iv";
                chartSettings.setUsOptionTechType("iv");
                chartSettings.save();
            }
            kLineView.setTechChartType(optionTechType);
        } else {
            kLineView.setTechChartType(chartSettings.getTechChartType());
        }

        kLineView.setOnKLineListener(new KLineView.KLineListener() {

            @Override
            public void onCrossIndexChanged(int index, KLineSnapshot data) {
                // Cross-line moves are passed on only when a listener was set, together with the
                // current K-line type.
                if (crossCallBack != null) {
                    crossCallBack.onKLineChanged(data, kLineView.getKLineType());
                }
            }

            @Override
            public void onKlineMove(int offset, boolean inMove) {
                ScrollBehaviorUtil.applyKlineMove(this, offset, inMove);
            }

            @Override
            public void onZoomChanged(int oldMinIndex, int newMinIndex) {
                // Runs only when zooming actually shifted the first visible bar. If the view is
                // near the start of its data and enoughKLineData holds, older bars are requested
                // without time-sharing.
                if (oldMinIndex != newMinIndex) {
                    if (kLineView.isNearStart() && enoughKLineData) {
                        requestChartData(false);
                    }
                }
            }

            @Override
            public boolean onChartDoubleClick() {
                return ScrollBehaviorUtil.isDraggable(this);
            }

            @Override
            public void onChartClick() {
                // With the "zaldavex_channel" main type on K-line type 7, a tap first checks
                // access. A logged-out user goes to login; a non-pro user whose signalRight
                // reports no right gets the unlock page. Neither case opens landscape.
                if (stock == null) {
                    return;
                }
                if (stock != null && "zaldavex_channel".equals(kLineView.getKLineChartType()) && kLineView.getKLineType() == 7) {
                        if (!SingleManager.getUserInfo().isLogin()) {
                            LoginActivity.start(getContext());
                            return;
                        }
                        if (!SingleManager.getUserInfo().isProUser()) {
                            if (signalRight != null && !signalRight.hasRight) {
                                CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", ApiUrls
                                        .getUrl("/webapp/diagnose/unlock.html?product_type=24&item_id=1"));
                                return;
                            }
                        }
                    }

                int index = chartTabs.getCurrentTab();
                if (index < 0) {
                    index = chartTypeIndex;
                }

                // From the detail screen its own extras are reused with the current gear index
                // added, so landscape opens on the same gear; any other host passes only the
                // stock.
                if (getContext() instanceof StockDetailActivity) {
                    Bundle intentExtras = ((StockDetailActivity) getContext()).getIntentExtras();
                    intentExtras.putInt("key_us_gear_type", getTsIndex());
                    StockQuoteLandActivity.startActivity(getContext(), intentExtras, true, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_STOCK", stock);
                    StockQuoteLandActivity.startActivity(getContext(), bundle, true, false);
                }
            }

            @Override
            public void onMainTechClick(View view, Rect plot, int index, int flag) {
                if (TextUtils.isEmpty(kLineView.getKLineChartType())){
                    return;
                }

                // For a logged-in user with pro status or signal right, a tap right of the plot's
                // center on the channel indicator opens its detail page for this stock id; every
                // other tap falls through to the description dialog.
                if (stock != null && kLineView.getKLineType() == 7
                        && "zaldavex_channel".equals(kLineView.getKLineChartType()) && SingleManager.getUserInfo().isLogin()) {
                    if(SingleManager.getUserInfo().isProUser()
                            || (signalRight != null && signalRight.hasRight)) {
                        if(index > plot.centerX()) {
                            String url = String.format("/hqzx/smart/profit-channel.html#/detail/%s", stock.getId());
                            CommonWebViewActivity.startWithTitleAndUrl(getContext(), "" ,ApiUrls.getUrl(url));
                            return;
                        }
                    }
                }

                // The cast requires the view's context to be an Activity; the dialog shows the
                // name of the current main indicator.
                CommonDialog.createBuilder((Activity) context)
                        .setTitle(ResourceUtils.getString(R.string.tech_desc))
                        .setMessage(IndicatorNamesKt.indicatorName(kLineView.getKLineChartType()))
                        .setConfirmButtonText(ResourceUtils.getString(R.string.i_know))
                        .setHint("")
                        .setMessageGravity(Gravity.START)
                        .build()
                        .show();
            }

            @Override
            public void onSubTechClick(View view, Rect plot) {
                CommonDialog.createBuilder((Activity) context)
                        .setTitle(ResourceUtils.getString(R.string.tech_desc))
                        .setMessage(IndicatorNamesKt.indicatorName(kLineView.getTechChartType()))
                        .setConfirmButtonText(ResourceUtils.getString(R.string.i_know))
                        .setHint("")
                        .setMessageGravity(Gravity.START)
                        .build()
                        .show();
            }

            @Override
            public void onTechChange(String type) {
                /******************************** save start ********************************/
                if (!"iv".equalsIgnoreCase(type)){
                    chartSettings.setUsOptionTechType("");
                    chartSettings.setTechChartType(type);
                } else {
                    chartSettings.setUsOptionTechType(type);
                }
                chartSettings.save();
                /******************************** save end ********************************/
                onUpdateChart();

                // Reads the checked button's visible part to decide how far to scroll; every shift
                // adds 2dp of margin.
                View childAt = techRadioGroup.getChildAt(techRadioGroup.getCurrentCheckedPosition());
                int rbWidth = childAt.getMeasuredWidth();
                int totalWidth = targetScroll.getWidth();
                Rect itemRect = new Rect();
                childAt.getLocalVisibleRect(itemRect);
                // Example: a 100px button with left 0 and only 60px visible scrolls right by 40px
                // plus 2dp so the button shows fully.
                if (itemRect.left == 0) {
                    //当换到下一页时，校正Item的位置在最左侧
                    if (rbWidth != itemRect.width()) {
                        targetScroll.smoothScrollBy(rbWidth - itemRect.width() + DensityUtils.dipToPx(2.0F), 0);
                    }
                } else {
                    //校正Item的位置到最右侧
                    if (rbWidth == itemRect.width()) {
                        // Scrolls by button width plus visible left minus scroller width plus 2dp.
                        // For example, 100 + 20 - 360 gives -240px plus 2dp.
                        targetScroll.smoothScrollBy(rbWidth + itemRect.left - totalWidth + DensityUtils.dipToPx(2.0F), 0);
                    } else {
                        //校正Item的位置到最左侧
                        targetScroll.smoothScrollBy(-(rbWidth - itemRect.width() + DensityUtils.dipToPx(2.0F)), 0);
                    }
                }
            }

            @Override
            public void onTimeShareDateChanged(List<KLineSnapshot> data, int closePrice) {
                if (timeShareCallback != null) {
                    // Hands the listener the snapshots, the close price and the K-line view's
                    // price base, matching the order of setOnTimeShareCallback's arguments.
                    timeShareCallback.invoke(data, closePrice, kLineView.getPriceBase());
                }
            }

            @Override
            public void onKLineMove(int newMinIndex, int oldMinIndex, int newMaxIndex, boolean inMove) {
                // While panning with enoughKLineData, once the previous first visible bar is
                // within the first 50, more history is requested. Each move event in that range
                // asks again.
                if (enoughKLineData) {
                    if (oldMinIndex <= 50) {
                        requestChartData(false);
                    }
                }
            }
        });
        chartTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Turns a strip position into the value stored under "key_chart_type". For
                // options, tabs 3..6 become 7, 8, 10 and 12, and tabs 0..2 keep their number.
                int chartType = position;
                if (stock.isUSStockOpt()) {
                    switch (position) {
                        case 3:
                            chartType = 7;
                            break;
                        case 4:
                            chartType = 8;
                            break;
                        case 5:
                            chartType = 10;
                            break;
                        case 6:
                            chartType = 12;
                            break;
                    }
                } else {
                    // Stocks with gear tabs have no one-day tab in the strip, so each position
                    // moves up by one; position 0 is stored as 1, the five-day chart.
                    if (StockKinds.hasGearTabs(stock)) {
                        position ++;
                    }
                    chartType = position;
                }
                AppSettings.getSettings().putInt("key_chart_type", chartType);
                // Gets the position, not the stored value, so for options tab 3 reaches
                // selectUsOptionTab as 3 and shows K-line type 1.
                applyChartTab(position);
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChange();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        klineSettingView = findViewById(R.id.fl_setting);
        // throttleFirst lets one tap through per 500ms window and drops the rest, so rapid taps
        // cannot stack popups.
        RxView.clicks(klineSettingView).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        // the stock's types come with its quote (the chart's stock is built from its id)
                        new StockChartSettingPopup(getContext(), quoteInfo != null ? quoteInfo.getStock() : stock, timeshareTabIndex).show();
                    }
                });
        timeSharingView.setTimeSharingListener(new TimeSharingView.TimeSharingListener() {
            @Override
            public void onCrossLineChanged(TimeSharingNode data) {
                if (crossCallBack != null) {
                    crossCallBack.onTimeSharingChanged(data, timeSharingView.getDays());
                }
            }

            @Override
            public void onChartClick() {
                if (stock == null) {
                    return;
                }
                // Opens landscape the same way as a K-line tap, but without the channel access
                // check.
                int index = chartTabs.getCurrentTab();
                if (getContext() instanceof StockDetailActivity) {
                    Bundle intentExtras = ((StockDetailActivity) getContext()).getIntentExtras();
                    intentExtras.putInt("key_us_gear_type", getTsIndex());
                    StockQuoteLandActivity.startActivity(getContext(), intentExtras, true, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_STOCK", stock);
                    StockQuoteLandActivity.startActivity(getContext(), bundle, true, false);
                }
            }

            @Override
            public boolean onChartDoubleClick() {
                // Not handled here: the time-sharing view goes on as with any unhandled tap.
                return false;
            }
        });

        // Both setups below need the view ids inflated above; the gear setup also loads the gear
        // names used by selectGearTab.
        initMiniTabAndPopup();

        initGearTab();
    }

    /**
     * Flips "key_show_tick". Turning it off clears the stall and keeps the arrow with the open
     * icon. Turning it on lets refreshTickButton show the stall again, but only if it is ready.
     */
    private void onTickToggleClicked(View view) {
        if (KeyValueStore.getInstance().getBoolean("key_show_tick", true)) {
            KeyValueStore.getInstance().putBoolean("key_show_tick", false);
            clearTick(false);
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        } else {
            KeyValueStore.getInstance().putBoolean("key_show_tick", true);
            dropArrow.setImageResource(R.drawable.ic_tick_close);
            refreshTickButton();
        }
    }

    private void onStateReload() {
        //美股指数需要权限
        if (StockKinds.isUsIndex(stock)) {
            if (SingleManager.getUserInfo().getUSIndexQuotePermission() < SingleManager.getUserInfo().getHighestUSIndexQuotePermission()) {
                PermissionKickActivity.launch(getContext(), ResourceUtils.getString(R.string.permission_msg));
                return;
            }
        }
        int index = getCurrentTab();
        // A reload on the first chart while the strip is in gear mode (-2) reselects the saved
        // gear; any other case reselects the current tab and clears its selection.
        if (index == 0 && chartTabs.getCurrentTab() == -2) {
            selectGearWithDate(timeshareTabIndex);
        }else {
            applyChartTab(index);
        }
    }

    private void openUsQuotesWeb() {
        CommonWebViewActivity.startWithTitleAndUrl(
                getContext(), "", ApiUrls.getUrl("/transaction/marketing/quotes.html#/index") + "?market=us");
    }

    /**
     * Selects gear mode. The gear index is resolved, labelled from gearNames when in range, and
     * mapped to a chart type that goes to the stall and the one-day minute chart.
     * clearTabSelection takes effect only for a resolved index of 0 or more.
     */
    private void selectGearTab(int index, boolean clearTabSelection) {
        klineTab.setSelected(true);
        timeshareTab.setSelected(false);
        timeshareTabIndex = resolveTabIndex(index);
        if (timeshareTabIndex >= 0 && timeshareTabIndex < gearNames.size()) {
            klineTab.setText(gearNames.get(timeshareTabIndex));
        }
        int chartType = mapChartType(timeshareTabIndex);
        if (fiveStallView != null && fiveStallView.isStallReady()) {
            fiveStallView.setQuoteSession(chartType);
        }
        showMinuteChart(1, chartType, timeshareTabIndex >= 0 && clearTabSelection);
        refreshTickButton();
    }

    /**
     * Does nothing until the stall exists and reports ready. It then shows or clears the stall
     * according to tickVisible and the stored preference, and keeps the arrow icon in step.
     */
    private void refreshTickButton() {
        if (fiveStallView != null && fiveStallView.isStallReady()) {
            if (tickVisible) {
                if (KeyValueStore.getInstance().getBoolean("key_show_tick", true)) {
                    fiveStallView.showWhenReady();
                    dropArrow.setImageResource(R.drawable.ic_tick_close);
                } else {
                    fiveStallView.clearStall();
                    dropArrow.setImageResource(R.drawable.ic_tick_open);
                }
                dropArrow.setVisibility(View.VISIBLE);
            } else {
                fiveStallView.clearStall();
                dropArrow.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAfterQuote() {
        int index = getCurrentTab();
        // The tick button is refreshed only on the first chart with a ready stall; every other
        // case, including the five-day chart, clears the stall and hides the arrow.
        if (fiveStallView.isStallReady() && index >= 0 && index <= 1) {
            if (index == 0) {
                refreshTickButton();
            } else {
                refreshTickVisibility();
            }
        } else {
            refreshTickVisibility();
        }
    }

    /**
     * 选中Tab
     */
    private void selectChartTab(int index, boolean clearSelection) {
        //美股期权单独创建Tab
        if (stock != null && stock.isUSStockOpt()) {
            selectUsOptionTab(index, clearSelection);
            return;
        }

        /**** 重置选中 *****/
        timeshareTab.setSelected(false);
        klineTab.setSelected(false);

        /**** 选中 *****/
        switch (index) {
            case 0:
                selectMinuteTab(1);
                // Both minute charts get the latest quote again, since the time-sharing view does
                // not receive it through any other call made here.
                timeSharingView.setQuoteInfo(quoteInfo);
                refreshTickButton();
                break;
            case 1:
                selectMinuteTab(5);
                timeSharingView.setQuoteInfo(quoteInfo);
                hideTickButton();
                break;
            case 2:
                selectKLineTab(7);
                break;
            case 3:
                selectKLineTab(8);
                break;
            case 4:
                selectKLineTab(9);
                break;
            case 5:
                selectKLineTab(10);
                break;
            case 6:
                selectKLineTab(12);
                break;
            default:
                selectChartTypeTab(index);
                break;
        }
    }

    /**
     * Option tabs map 0 and 1 to minute charts and 2..6 to K-line types 7, 1, 2, 4 and 6; an
     * unknown index changes nothing except the log line.
     */
    private void selectUsOptionTab(int index, boolean clearSelection) {
        Logger.log("switchUsOptionTab", "" + index);
        /**** 选中 *****/
        switch (index) {
            case 0:
                switchToMinute(1, clearSelection);
                refreshTickButton();
                break;
            case 1:
                switchToMinute(5, clearSelection);
                refreshTickVisibility();
                break;
            case 2:
                showKLineChart(7, clearSelection);
                break;
            case 3:
                showKLineChart(1, clearSelection);
                break;
            case 4:
                showKLineChart(2, clearSelection);
                break;
            case 5:
                showKLineChart(4, clearSelection);
                break;
            case 6:
                showKLineChart(6, clearSelection);
                break;
            default:
                break;
        }
    }

    /**
     * 设置Tab
     */
    private void applyChartTab(int index) {
        // Tab-driven selection always clears the previous tab selection.
        selectChartTab(index, true);
    }

    /**** us tab start *****/
    private List<String> gearNames;

    private void initMiniTabAndPopup() {
        timeshareTab = findViewById(R.id.kline_mini_tv);
        timeshareTab.setOnClickListener(this::onMiniTabClicked);

        minutePopup = new MinutePickerPopup(getContext());
        // Each pick from the minute popup goes through onChartTypeSelected with its position and
        // name.
        minutePopup.setCallback((index, s)-> {
            onChartTypeSelected(index, s);
        });
    }

    private void initGearTab() {
        gearNames = Arrays.asList(getResources().getStringArray(R.array.ts_gears_array));
        klineTab = findViewById(R.id.us_gear_tv);
        klineTab.setOnClickListener(this::onGearTabClicked);
    }

    /**
     * The popup opens while no period has been picked or the mini tab is already active. Otherwise
     * the last period is reapplied; for example, chartTypeIndex 2 stores 9, which shows K-line
     * type 3.
     */
    private void onMiniTabClicked(View view) {
        if (chartTypeIndex == -1 || timeshareTab.isSelected()) {
            minutePopup.setSelectedIndex(chartTypeIndex);
            minutePopup.showAsDropDown(timeshareTab);
        } else {
            chartTabs.setCurrentTab(-1);
            int index = chartTypeIndex + 7;
            AppSettings.getSettings().putInt("key_chart_type", index);
            selectChartTypeTab(index);
        }
    }

    private void onChartTypeSelected(int index, String name) {
        // The strip loses its selection even when the same period is picked again, so the mini tab
        // stays the active one.
        if (chartTabs.getCurrentTab() != -1) {
            chartTabs.setCurrentTab(-1);
        }
        if (index == chartTypeIndex) {
            return;
        }

        // Popup positions 0..5 are stored as 7..12, beyond the strip's positions; for example,
        // position 3 stores 10 and shows K-line type 4.
        int chartType = index + 7;
        AppSettings.getSettings().putInt("key_chart_type", chartType);
        selectChartTypeTab(chartType);
    }

    /**
     * Expects a stored value from 7 to 12 and maps it to K-line types 1..6; any other value still
     * updates chartTypeIndex and the label but shows no chart.
     */
    private void selectChartTypeTab(int index) {
        timeshareTab.setSelected(true);
        klineTab.setSelected(false);
        chartTypeIndex = index - 7;
        timeshareTab.setText(minutePopup.getItemPosition(chartTypeIndex));
        switch (index) {
            case 7:
                selectKLineTab(1);
                break;
            case 8:
                selectKLineTab(2);
                break;
            case 9:
                selectKLineTab(3);
                break;
            case 10:
                selectKLineTab(4);
                break;
            case 11:
                selectKLineTab(5);
                break;
            case 12:
                selectKLineTab(6);
                break;
            default:
                break;
        }
    }

    /**
     * A negative position means no button is checked, which clears the view's sub indicator and
     * both saved sub types. The chart height is adjusted before the settings are saved.
     */
    private void onTechRadioChecked(int id, int checkedPos) {
        if (checkedPos < 0) {
            kLineView.setTechChartType("");
            chartSettings.setTechChartType("");
            chartSettings.setUsOptionTechType("");
        } else {
            String techType = ((CompoundButton) techRadioGroup.getChildAt(checkedPos)).getText().toString();
            kLineView.setTechChartType(techType.toLowerCase());
            if (!"iv".equalsIgnoreCase(techType)){
                chartSettings.setUsOptionTechType("");
                chartSettings.setTechChartType(techType.toLowerCase());
            } else {
                chartSettings.setUsOptionTechType(techType.toLowerCase());
            }
        }
        adjustChartHeight();
        chartSettings.save();
    }

    private void bindRadioListeners() {
        typeRadioGroup.setOnCheckedChangeListener(this::onKLineRadioChecked);
        techRadioGroup.setOnCheckedChangeListener(this::onTechRadioChecked);
    }

    /**
     * Runs once, on the first inflation. It binds the listeners, rebuilds the buttons, then checks
     * the buttons matching the current main and sub types, in that order, so the checks land on
     * the new buttons.
     */
    private void onTechStubInflated(ViewStub stub, View inflated) {
        targetScroll = findViewById(R.id.target_scroll);
        typeRadioGroup = findViewById(R.id.rg2);
        typeRadioGroup.setRadioBoxEnable(true);
        techRadioGroup = findViewById(R.id.rg3);
        techRadioGroup.setRadioBoxEnable(true);
        bindRadioListeners();
        onClearChart();
        onTabConfigChanged();
        onUpdateChart();
    }

    /**
     * Button labels are stored lower-cased, so "MA" is saved as "ma"; a negative position clears
     * the main type.
     */
    private void onKLineRadioChecked(int id, int checkedPos) {
        if (checkedPos < 0) {
            kLineView.setKLineChartType("");
            chartSettings.setChartType("");
        } else {
            String type =  ((CompoundButton) typeRadioGroup.getChildAt(checkedPos)).getText().toString();
            kLineView.setKLineChartType(type.toLowerCase());
            chartSettings.setChartType(type.toLowerCase());
        }
        chartSettings.save();
        //渠道指标需要重新获取kline数据
        if ("zaldavex_channel".equals(kLineView.getKLineChartType())) {
            checkSignalRight();
        }
    }

    private void selectGearWithDate(int index) {
        selectGearTab(index, true);
    }

    private void refreshTickVisibility() {
        clearTick(true);
    }

    /**
     * Works like the mini tab. With no gear resolved, or gear mode already active, the gear popup
     * opens; otherwise the last gear is reapplied, and "key_chat_ts_full" is true only for gear 0.
     */
    private void onGearTabClicked(View view) {
        if (timeshareTabIndex == -1 || klineTab.isSelected()) {
            showGearPopup(timeshareTabIndex, klineTab);
        } else {
            chartTabs.setCurrentTab(-2);
            int index = timeshareTabIndex;
            AppSettings.getSettings().putInt("key_chart_type", 0);
            AppSettings.getSettings().putBoolean("key_chat_ts_full", (index == 0));
            selectGearTab(index, true);
        }
    }

    /**
     * Cancel action for the permission dialog; cancelling only closes the dialog.
     */
    private static void doNothing() {

    }

    /**
     * Clears the stall when it exists. With hideButton the arrow disappears; without it the arrow
     * stays and shows the open icon.
     */
    private void clearTick(boolean hideButton) {
        if (fiveStallView != null) {
            fiveStallView.clearStall();
        }
        if (hideButton) {
            dropArrow.setVisibility(View.GONE);
        } else {
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        }
    }

    private void hideTickButton() {
        if (fiveStallView != null) {
            fiveStallView.clearStall();
        }
        dropArrow.setVisibility(View.GONE);
    }

    /**
     * Acts only while no gear is resolved. It resolves the default gear, labels the tab when the
     * index is in range, and reloads data when the strip is already in gear mode.
     */
    private void refreshRadioTab() {
        if (timeshareTabIndex < 0) {
            int index = resolveTabIndex(-1);
            timeshareTabIndex = index;
            if (index >= 0 && index < gearNames.size()) {
                klineTab.setText(gearNames.get(timeshareTabIndex));
            }
            if (chartTabs.getCurrentTab() == -2) {
                refreshChartData(true, true);
            }
        }
    }

    private void onGearPopupSelected(int index, String name) {
        // Gear mode is marked on the strip before the same-index and permission checks, so it
        // stays marked even when the choice is refused.
        if (chartTabs.getCurrentTab() != -2) {
            chartTabs.setCurrentTab(-2);
        }
        if (index == timeshareTabIndex) {
            return;
        }

        // A US quote permission below 2 gets an upgrade dialog and keeps the current gear;
        // otherwise the choice is stored and applied like a gear tab click.
        if (SingleManager.getUserInfo().getUSQuotePermission() < 2) {
            DialogHelper.showDialog((Activity) getContext(),
                    ResourceUtils.getString(R.string.no_permission_title),
                    ResourceUtils.getString(R.string.quote_us_no_permission),
                    ResourceUtils.getString(R.string.upgrade_margin),
                    this::openUsQuotesWeb,
                    ResourceUtils.getString(R.string.cancel),
                    ChartsPortLayout::doNothing,
                    false);
        } else {
            AppSettings.getSettings().putInt("key_chart_type", 0);
            AppSettings.getSettings().putBoolean("key_chat_ts_full", (index == 0));
            selectGearTab(index, true);
        }
    }

    private void showGearPopup(int index, View anchor) {
        // The popup is created on first use and reused, so its callback is registered only once.
        if (chartHost == null) {
            chartHost = new TimeShareGearPopup(getContext());
            chartHost.setCallback((position, name) -> {
                onGearPopupSelected(position, name);
            });
        }
        chartHost.setSelectedIndex(index);
        chartHost.showAsDropDown(anchor);
    }

    /**
     * 选中分时
     *
     * @param type 1:1分时 5:五日分时
     */
    @Override
    protected void switchToMinute(int type, boolean clearTabSelection) {
        super.switchToMinute(type, clearTabSelection);
    }

    /**
     * Maps the stored "key_chart_type" back to a strip position and a chart. Values at or above
     * the tab count are option types (7, 8, 10, 12 become tabs 3..6, others 0) or popup periods
     * (strip set to -1). Smaller values go straight through, negatives become 0, and gear stocks
     * store n as position n-1 with 0 meaning gear mode.
     */
    public void restoreChartTab(boolean clearTabSelection, int index) {
        int chartType = AppSettings.getSettings().getInt("key_chart_type", 0);
        if (chartType >= getTabCount()) {
            if (stock.isUSStockOpt()) {
                switch (chartType) {
                    case 7:
                        chartType = 3;
                        break;
                    case 8:
                        chartType = 4;
                        break;
                    case 10:
                        chartType = 5;
                        break;
                    case 12:
                        chartType = 6;
                        break;
                    default:
                        chartType = 0;
                        break;
                }
                chartTabs.setCurrentTab(chartType);
            } else {
                chartTabs.setCurrentTab(-1);
            }
        } else {
            if (chartType < 0) {
                chartType = 0;
            }
            if (StockKinds.hasGearTabs(stock)) {
                if (chartType == 0) {
                    chartTabs.setCurrentTab(-2);
                } else {
                    chartTabs.setCurrentTab(chartType - 1);
                }
            } else {
                chartTabs.setCurrentTab(chartType);
            }
        }
        // Only gear mode uses index. Example: a non-option stock without gear tabs stores 9 above
        // the tab count, so the strip clears and selectChartTab(9) shows K-line type 3.
        if (chartType == 0 && StockKinds.hasGearTabs(stock)) {
            selectGearTab(index, clearTabSelection);
        } else {
            /******************************** reset tech start ********************************/
            selectChartTab(chartType, clearTabSelection);
        }
        // Indicator types are reloaded from settings, so a changed setting takes effect without
        // rebuilding the view; options again default their sub type to "iv".
        kLineView.setKLineChartType(chartSettings.getChartType());
        if (stock != null && stock.isUSStockOpt()) {
            String optionTechType = chartSettings.getUsOptionTechType();
            if (optionTechType == null) {
                optionTechType = "iv";
                chartSettings.setUsOptionTechType("iv");
                chartSettings.save();
            }
            kLineView.setTechChartType(optionTechType);
        } else {
            kLineView.setTechChartType(chartSettings.getTechChartType());
        }
        // Line overlays come from stored flags, while entry/exit marks follow the feature switch;
        // both charts get the same flags.
        boolean showPriceLine = KeyValueStore.getInstance().getBoolean("key_kline_price_line_open", true);
        boolean showCostLine = KeyValueStore.getInstance().getBoolean("key_kline_cost_line_open", false);
        boolean showOrderTrade= SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.STOCK_ENTRY_EXIT);
        boolean showCompanyAct = KeyValueStore.getInstance().getBoolean("key_kline_company_act_open", true);
        int kLineChart = KeyValueStore.getInstance().getInt("key_shape_type", 0);
        kLineView.setShowPriceLine(showPriceLine);
        kLineView.setShowCostLine(showCostLine);
        kLineView.setShowOrderTrade(showOrderTrade);
        kLineView.setShowCompanyAct(showCompanyAct);
        kLineView.setKLineShape(kLineChart);
        timeSharingView.setShowPriceLine(showPriceLine);
        timeSharingView.setShowCostLine(showCostLine);
        timeSharingView.setShowOrderTrade(showOrderTrade);
        timeSharingView.setAvgLineEnable(TimeSharingSettings.INSTANCE.isTimeSharingPriceAvg());
        /******************************** reset tech end ********************************/
    }

    public void resetChartCache() {
        kLineView.exitCrossLineMode();
    }

    @Override
    public void onChartRefresh() {
        super.onChartRefresh();
        // Pending requests are cancelled after the parent's refresh work runs.
        cancelRequests();
    }

    public View getKlineSettingView() {
        return klineSettingView;
    }

    public ChartTabLayout getTabLayout() {
        return chartTabs;
    }

    /**
     * Holds the bus subscription from the latest attach so detach can end it.
     */
    private Disposable busSubscription;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes on every attach. The disposable is kept in onSubscribe so detach can end it.
        // Each reset of the chart settings (TradeConfig) rebuilds the indicator buttons, and resets both groups once the
        // tech stub exists.
        SingleManager.getRxBus().toObservable(TradeConfig.class)
                .subscribe(new NextObserver<TradeConfig>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        busSubscription = disposable;
                    }

                    @Override
                    public void onNext(TradeConfig switchRefreshBean) {
                        super.onNext(switchRefreshBean);
                        // onClearChart returns at once before the tech stub inflates, so the reset
                        // below is needed only once the groups exist.
                        onClearChart();
                        if (typeRadioGroup != null) {
                            typeRadioGroup.reset();
                            techRadioGroup.reset();
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulled after disposal so the next attach stores a fresh subscription.
        if (busSubscription != null && !busSubscription.isDisposed()) {
            busSubscription.dispose();
            busSubscription = null;
        }
    }

    public void refreshChartAndTick() {
        // The running tick subscription is cancelled before the data reload starts.
        stopTickAnimation();
        refreshChartData(true, true);
    }

    public void syncChartType() {
        int chartType = AppSettings.getSettings().getInt("key_chart_type", 0);
        // Restores from the stored value only when it differs from the current chart, and passes
        // -1 as the gear index.
        if (chartType != getCurrentTab()) {
            restoreChartTabDefault(-1);
        }
    }

    public void setCrossIndex(Integer index) {
        kLineView.setCrossIndex(index);
    }

    @Override
    public void setGreyType(int greyType) {
        super.setGreyType(greyType);
    }

    /**
     * The callback receives the snapshots, the close price and the price base.
     */
    public void setOnTimeShareCallback(Function3<List<KLineSnapshot>, Integer, Integer, Unit> callback) {
        this.timeShareCallback = callback;
    }

    private Function3<List<KLineSnapshot>, Integer, Integer, Unit> timeShareCallback;
    @Override
    public void setQuoteInfo(QuoteInfo quote) {
        // Making the stub visible inflates it, and onTradeStubInflated sets fiveStallView before
        // the parent handles the quote; later calls skip this.
        if (fiveStallView == null) {
            tradeViewStub.setVisibility(VISIBLE);
        }
        super.setQuoteInfo(quote);
        // Resolves a default gear once a quote is known, then updates the tick stall for the
        // current chart.
        refreshRadioTab();
        refreshAfterQuote();
    }

    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback refreshCallback) {
        if (fiveStallView != null) {
            fiveStallView.setRefreshCallback(refreshCallback);
        }
        // Kept so a stall inflated later still gets the callback in onTradeStubInflated.
        this.refreshCallback = refreshCallback;
    }

    private AppbarRecyclerView.RefreshCallback refreshCallback;

    public void restoreChartTabDefault(int pageIndex) {
        restoreChartTab(true, pageIndex);
    }

    @Override
    protected void onTabConfigChanged() {
        // Selects the main-indicator button matching the view's current type. Buttons show display
        // labels, so "zaldavex_channel" is first turned into its resource string; the match
        // ignores case and leaves the check unchanged when nothing matches.
        if (typeRadioGroup == null) {
            return;
        }
        String kLineChartType = kLineView.getKLineChartType();
        if ("zaldavex_channel".equals(kLineChartType)) {
            kLineChartType = ResourceUtils.getString(R.string.zaldavex_channel);
        }
        int checkId = -1;
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            CompoundButton childAt = (CompoundButton) typeRadioGroup.getChildAt(i);
            if (kLineChartType.equalsIgnoreCase(childAt.getText().toString())) {
                checkId = i;
                break;
            }
        }
        if (checkId != -1) {
            typeRadioGroup.setCheckedPos(checkId);
        }
    }

    @Override
    protected void showMinuteChart(int timeMode, int chartType, boolean clearTabSelection) {
        super.showMinuteChart(timeMode, chartType, clearTabSelection);
        // Minute charts show no indicator row.
        techStub.setVisibility(GONE);
    }

    @Override
    protected void showKLineChart(int chartType, boolean clearTabSelection) {
        // Time-sharing is turned off on the K-line view. Data is requested only when the selection
        // was cleared, then the indicator row is shown, inflating it on first use, and the tick
        // stall is cleared.
        super.showKLineChart(chartType, clearTabSelection);
        kLineView.setTimeShareEnable(false);
        if (clearTabSelection) {
            requestChartData(true);
        }
        techStub.setVisibility(VISIBLE);
        refreshTickVisibility();
    }

    public void stopTickAnimation() {
        if (fiveStallView != null && fiveStallView.getBaseStallTickLayout() != null) {
            fiveStallView.getBaseStallTickLayout().cancelTickSubscription();
        }
    }

    /**
     * Reloads the current chart. Gear mode loads only a resolved gear, charts 0 and 1 load one-day
     * and five-day minutes, and any other chart loads K-lines, first clearing data when needClear
     * is set; timeShareCache is passed on to both loaders.
     */
    private void refreshChartData(boolean needClear, boolean timeShareCache) {
        int chartType = getCurrentTab();
        switch (chartType) {
            case 0:
                if (chartTabs.getCurrentTab() == -2) {
                    if (resolveTabIndex(timeshareTabIndex) >= 0) {
                        requestTimeSharing(1, mapChartType(timeshareTabIndex), timeShareCache);
                    }
                }else {
                    loadTimeSharingIfAllowed(1, true, timeShareCache);
                }
                break;
            case 1:
                loadTimeSharingIfAllowed(5, true, timeShareCache);
                break;
            default:
                if (needClear) {
                    kLineView.clearData();
                    reset();
                }
                requestChartData(timeShareCache);
                break;
        }

    }

    private void requestChartData(boolean enableTimeShare) {
        // Always uses the global adjust type from Settings2.
        loadKLine(enableTimeShare, Settings2.getInstance().getAdjustType());
    }

    @Override
    protected void onClearChart() {
        if (typeRadioGroup == null){
            return;
        }
        // Rebuilds both button rows from the chart config with one shared layout. The main row
        // leaves out the channel button whenever a non-empty quote is loaded.
        typeRadioGroup.removeAllViewsInLayout();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String s : Settings2.getChartConfig().getMainTechNames()) {
            //有行情不增加渠道指标
            if (!QuoteFormatter.isEmptyQuote(quoteInfo) && ResourceUtils.getString(R.string.zaldavex_channel).equalsIgnoreCase(s)) {
                continue;
            }
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setPadding(DensityUtils.dipToPx(6.0F), DensityUtils.dipToPx(6.0F), DensityUtils.dipToPx(6.0F), DensityUtils.dipToPx(6.0F));
            radioButton.setTextColor(ResourceUtils.getColorStateList(getContext(), R.color.selector_radiobutton_text_color));
            radioButton.setTextSize(10.0F);
            radioButton.setText(s.toUpperCase());
            radioButton.setButtonDrawable(null);
            typeRadioGroup.addView(radioButton, layoutParams);
        }
        if (techRadioGroup == null){
            return;
        }
        techRadioGroup.removeAllViewsInLayout();

        // Option stocks get an IV button first, so sub-row positions for them are shifted by one.
        if (stock != null && stock.isUSStockOpt()) {
            RadioButton optionButton = createRadioButton(ResourceUtils.getString(R.string.iv));
            techRadioGroup.addView(optionButton, layoutParams);
        }
        for (String s : Settings2.getChartConfig().getSubTechNames()) {
            RadioButton radioButton = createRadioButton(s.toUpperCase());
            techRadioGroup.addView(radioButton, layoutParams);
        }
    }

    /**
     * Same style as the main-row buttons; the text is used as given, so callers upper-case it.
     */
    private RadioButton createRadioButton(String s) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(DensityUtils.dipToPx(6.0F), DensityUtils.dipToPx(6.0F), DensityUtils.dipToPx(6.0F), DensityUtils.dipToPx(6.0F));
        radioButton.setTextColor(ResourceUtils.getColorStateList(getContext(), R.color.selector_radiobutton_text_color));
        radioButton.setTextSize(10.0F);
        radioButton.setText(s);
        radioButton.setButtonDrawable(null);
        return radioButton;
    }

    protected View chartContainer;
    private View klineSettingView;

    /**
     * With no sub indicator the container is 243dp tall, and with one it is 320dp; the params are
     * reapplied either way.
     */
    public void adjustChartHeight() {
        ViewGroup.LayoutParams layoutParams = chartContainer.getLayoutParams();

        //调节高度
        if (TextUtils.isEmpty(kLineView.getTechChartType())) {
            if (layoutParams.height != DensityUtils.dipToPx(243.0F)) {
                layoutParams.height = DensityUtils.dipToPx(243.0F);
            }
        } else {
            if (layoutParams.height != DensityUtils.dipToPx(320.0F)) {
                layoutParams.height = DensityUtils.dipToPx(320.0F);
            }
        }
        chartContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onUpdateChart() {
        // Checks the sub-indicator button whose label matches the current type ignoring case; with
        // no match, for example an empty type, -1 is passed.
        if (techRadioGroup == null){
            return;
        }
        int checkId = -1;
        for (int i = 0; i < techRadioGroup.getChildCount(); i++) {
            CompoundButton childAt = (CompoundButton) techRadioGroup.getChildAt(i);
            if (kLineView.getTechChartType().equalsIgnoreCase(childAt.getText().toString())) {
                checkId = i;
                break;
            }
        }
        techRadioGroup.setCheckedPos(checkId);
    }

    private void onTradeStubInflated(ViewStub stub, View inflated) {
        // Copies state set before inflation, such as stock, grey type, refresh callback and page
        // index, into the new stall.
        fiveStallView = (BaseStallView) inflated;
        fiveStallView.updateStock(stock);
        fiveStallView.setGreyType(greyType);
        fiveStallView.setRefreshCallback(refreshCallback);
        fiveStallView.setStallLayoutMode(pageIndex);

    }

    @Override
    public void setStock(Stock st) {

        super.setStock(st);
        // The gear tab is shown only for stocks that have gear tabs.
        klineTab.setVisibility(StockKinds.hasGearTabs(st) ? VISIBLE : GONE);
    }

    @Override
    public void refreshHoldCostIfUnset() {
        // Syncs the radio checks and chart height with the current types before reloading without
        // clearing.
        super.refreshHoldCostIfUnset();
        onTabConfigChanged();
        onUpdateChart();
        adjustChartHeight();
        // Strip values -1 and -2 count as minute positions here. The cache flag is true when a
        // minute position has no time-sharing data or a K-line position has no first node.
        boolean noTimeSharingData = chartTabs.getCurrentTab() <= 1 && timeSharingDataList == null;
        boolean noKLineData = chartTabs.getCurrentTab() > 1 && kLineView.nodeAt(0) == null;
        refreshChartData(false, noTimeSharingData || noKLineData);
    }
}
