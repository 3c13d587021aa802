/*
 * Abstract host that shows either a timeshare (minute) chart or a K-line chart in chartFrame,
 * chosen through chartTabs. It picks tab titles by stock kind and maps tab positions to chart
 * indices, shifting by one for stocks that hide timeshare. It restores the saved tab when the
 * stock changes. Quote, stock, grey-type and refresh calls are also passed to the optional
 * five-stall view. Subclasses rebuild the chart through the onClearChart, onTabConfigChanged and
 * onUpdateChart hooks, which do nothing here.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.finance.QuoteFormatter;
import app.quote.kline.KLineView;

import settings.Settings2;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.view.MinTabText;
import com.fentalor.stock.module.quote.view.kline_chart.settings.config.KLineConfig;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import stockmodel.StockKinds;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class StockChartLayout extends BaseQuoteChartView {
    protected final String simpleName = getClass().getSimpleName();
    protected ChartTabLayout chartTabs;
    protected FrameLayout chartFrame;
    protected KLineConfig chartSettings;
    /**
     * Added to 7 when the K-line tab chosen from the popup is current; the -1 default yields 6.
     */
    protected int klineTabBase = -1;
    protected MyRadioGroup typeRadioGroup;
    protected MyRadioGroup techRadioGroup;
    protected BaseStallView fiveStallView;
    protected MinTabText timeshareTab;
    protected MinTabText klineTab;
    /**
     * Returned by getTsIndex only while the timeshare tab (-2) is current.
     */
    protected int timeshareTabIndex = -1;
    protected boolean hasLoaded = false;
    protected ImageView dropArrow;
    protected TabChangeListener tabChangeListener;
    protected TimeShareGearPopup chartHost;
    /**
     * Default titles. setStock and initLayout replace them with the option list or the list
     * without timeshare, depending on the stock.
     */
    protected List<String> tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title)));
    protected int pageIndex = 0;
    protected MinutePickerPopup minutePopup;

    /**
     * Turns the tab bar position into a chart index over the full title list.
     */
    public int getCurrentTab() {
        int tabType = chartTabs.getCurrentTab();
        // -2: timeshare tab, -1: kline tab picked from the popup
        if (tabType == -2) {
            return 0;
        } else if (tabType == -1) {
            // A popup K-line choice sits after the seven fixed tabs, so klineTabBase 2 gives 9.
            tabType = klineTabBase + 7;
        }
        // Stocks that hide timeshare have no tab 0, so their positions move up by one: tab 2
        // becomes 3. The timeshare marker has already returned 0 above.
        return StockKinds.hidesTimeshare(stock) ? ++tabType : tabType;
    }

    protected int getTabCount() {
        int tabCount = chartTabs.getTabCount();
        return StockKinds.hidesTimeshare(stock) ? ++tabCount : tabCount;
    }

    protected ArrayList<CustomTabEntity> getTabEntity() {
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        for (String s : tabTitles) {
            entities.add(new TabItem(s));
        }
        return entities;
    }

    public KLineView getKLineView() {
        return kLineView;
    }

    protected int getPriceBase() {
        if (quoteInfo != null) {
            return quoteInfo.getPrice_base();
        }
        // Fallback price base used before any quote has arrived.
        return 3;
    }

    public int getTsIndex() {
        return chartTabs.getCurrentTab() == -2 ? timeshareTabIndex : -1;
    }

    public void setPosition(int index) {
        pageIndex = index;
        if (fiveStallView != null)
            fiveStallView.setStallLayoutMode(index);
    }

    public interface TabChangeListener {
        void onTabChange();
    }

    @Override
    public void setGreyType(int greyType) {
        super.setGreyType(greyType);
        if (fiveStallView != null) {
            fiveStallView.setGreyType(greyType);
        }
    }

    private void refreshTabsIfChanged(QuoteInfo quoteInfo) {
        if (typeRadioGroup == null || techRadioGroup == null) {
            return;
        }
        // Buttons are rebuilt when button count and signal support disagree: fewer buttons than
        // the settings type list while signals are supported, or exactly as many while they are
        // not. Having more buttons than the list matches neither case.
        final boolean isNewH5Shown = typeRadioGroup.getChildCount() < Settings2.getInstance().getTypeList().size() && QuoteFormatter.isSignalSupported(quoteInfo);
        final boolean isH5Hidden = typeRadioGroup.getChildCount() == Settings2.getInstance().getTypeList().size() && !QuoteFormatter.isSignalSupported(quoteInfo);
        if (isNewH5Shown || isH5Hidden) {
            // Order matters: the chart is cleared before both button groups are reset, then the
            // subclass reconfigures its tabs, then the chart is redrawn.
            onClearChart();
            typeRadioGroup.resetButtons();
            techRadioGroup.resetButtons();
            onTabConfigChanged();
            onUpdateChart();
        }
    }

    protected void onTabConfigChanged() {
    }
    protected void onUpdateChart() {
    }
    protected void onClearChart() {
    }

    @Override
    protected void cancelRequests() {
        // Disposing stops the pending request, and clearing the field leaves a later call nothing
        // to cancel.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onChartRefresh() {
        super.onChartRefresh();
        if (fiveStallView != null) {
            fiveStallView.clearStall();
        }
    }

    @Override
    public void setStock(Stock stock) {
        // The stall view is updated on every call, including a repeat of the same stock.
        if (fiveStallView != null) {
            fiveStallView.updateStock(stock);
        }
        // Tabs are rebuilt only for a different stock id. The same stock keeps the user's current
        // tab. This.stock still holds the previous stock here because super.setStock runs last.
        if (stock != null && (this.stock == null || !this.stock.getId().equals(stock.getId()))) {
            // Options get their own titles and no timeshare tab; stocks that hide timeshare get
            // the shorter list.
            timeshareTab.setVisibility(stock.isUSStockOpt() ? GONE : VISIBLE);
            if (stock.isUSStockOpt()) {
                tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_usoption_title)));
            } else if (StockKinds.hidesTimeshare(stock)) {
                tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title_without_timeshare)));
            } else {
                tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title)));
            }
            if (chartTabs != null) {
                chartTabs.setTabData(getTabEntity());

                int tab = AppSettings.getSettings().getInt("key_chart_type", 0);
                // For stocks that hide timeshare, the saved index is shifted down by one, the
                // reverse of getCurrentTab. A saved 0 selects the timeshare marker -2, and a saved
                // 3 selects tab 2.
                if (StockKinds.hidesTimeshare(stock)) {
                    if (tab == 0) {
                        chartTabs.setCurrentTab(-2);
                    } else
                        chartTabs.setCurrentTab(--tab);
                } else {
                    chartTabs.setCurrentTab(tab);
                }
            }
        }
        super.setStock(stock);
    }

    protected void selectKLineTab(int klineTab) {
        showKLineChart(klineTab, true);
    }

    protected void selectMinuteTab(int setDays) {
        switchToMinute(setDays, true);
    }

    protected void switchToMinute(int setDays, boolean resetMinute) {
        showMinuteChart(setDays, 1, resetMinute);
    }

    /**
     * Maps 0 to 0, 1 to 2 and 3 to 3; 2 and every other value, negative ones included, map to 1.
     */
    protected int mapChartType(int chartType) {
        switch (chartType) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 3:
                return 3;
        }
        return 1;
    }

    public StockChartLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockChartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StockChartLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // picks the timeshare session when no chart type was given
    protected int resolveTabIndex(int chartType) {
        // A non-negative chart type passes through unchanged.
        if (chartType < 0) {
            // Without US quote permission level 2 or higher, a missing type resolves to 2.
            if (SingleManager.getUserInfo().getUSQuotePermission() >= 2) {
                // The full-day setting takes precedence over the session. With no quote yet, the
                // negative value is returned unchanged to the caller.
                if (AppSettings.getSettings().getBoolean("key_chat_ts_full")) {
                    return 0;
                }
                if (quoteInfo == null) {
                    return chartType;
                }
                // Pre-market gives 1, after-hours trading gives 3 and a stock without extended
                // hours gives 0; anything else falls through to 2.
                if (quoteInfo.isSimplePreHours()) {
                    return 1;
                } else if (quoteInfo.isSimpleAfterHourTrading()) {
                    return 3;
                } else if (!StockKinds.hasExtendedHours(quoteInfo)) {
                    return 0;
                }
            }
            return 2;
        }
        return chartType;
    }

    protected void showMinuteChart(int setDays, int startFrom, boolean restTimesharing) {
        // Resetting before setDays clears the old series. With restTimesharing false, no new
        // request is sent.
        timeSharingView.reset();
        timeSharingView.setDays(setDays);
        if (restTimesharing) {
            requestTimeSharing(setDays, startFrom, true);
        }
        timeSharingView.setStock(stock);
        // The frame is emptied so only one chart is attached. The drawing view is added after the
        // chart, so it draws on top of it.
        chartFrame.removeAllViews();
        chartFrame.addView(timeSharingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        timeSharingView.setQuoteInfo(quoteInfo);
        chartFrame.addView(timeSharingView.getDrawingView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void showKLineChart(int klineTab, boolean restKLine) {
        // Mirrors showMinuteChart without any request, stacking the drawing view over kLineView.
        kLineView.reset();
        kLineView.setKLineType(klineTab);
        kLineView.setStock(stock);
        chartFrame.removeAllViews();
        chartFrame.addView(kLineView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartFrame.addView(kLineView.getDrawingView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void refreshHoldCostIfUnset() {
        super.refreshHoldCostIfUnset();
        // Also restarts the stall view's ticking after the superclass step.
        if (fiveStallView != null)
            fiveStallView.resumeTicking();
    }

    @Override
    public void setQuoteInfo(QuoteInfo data) {
        // The stall view gets the quote before the superclass does. The tab check runs last, with
        // the same data.
        if (fiveStallView != null) {
            fiveStallView.setFiveStall(data);
        }
        super.setQuoteInfo(data);
        refreshTabsIfChanged(data);
    }

    @Override
    protected void initLayout() {
        // Same title choice as setStock, but stock may still be null here.
        if (stock != null && stock.isUSStockOpt()) {
            tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_usoption_title)));
        } else if (StockKinds.hidesTimeshare(stock)) {
            tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title_without_timeshare)));
        } else {
            tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title)));
        }
    }

    public void setTabChangeCallBack(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Text-only tab entry; both icon getters return 0.
     */
    public static class TabItem implements CustomTabEntity {
        public String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
