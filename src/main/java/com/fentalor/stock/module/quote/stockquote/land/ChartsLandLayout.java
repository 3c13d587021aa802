/*
 * Drives a landscape stock chart screen in which one tab strip, a minute-picker tab (timeshareTab)
 * and a gear tab (klineTab) switch between time-sharing charts, k-line periods and, for stocks
 * with gears, a gear time-sharing chart. A tab choice is saved as a chart type under
 * "key_chart_type" and routed through applyTab, applyUsTab, applyKlineTab or selectGear into the
 * inherited selectKLineTab and selectMinuteTab. Those two are extended here to reload data and to
 * toggle the indicator scroll, the tick panel and the chip panel. setStock rebuilds the indicator
 * radio buttons and restores their checks from Settings2, and setQuoteInfo settles tick, chip and
 * gear state. K-line callbacks page in older bars near the left edge and keep lastNodeTime on the
 * bar under the cross line or at the screen end, reloading the chip distribution whenever that
 * time changes; drawing-tool callbacks pass DrawConfig changes to whichever chart is visible.
 */
package com.fentalor.stock.module.quote.stockquote.land;

import dialogs.DialogHelper;

import app.util.DateUtil;
import app.util.KeyValueStore;
import app.util.UiUtil;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.finance.QuoteFormatter;

import app.quote.kline.KLineSnapshot;
import kline.KLineUtils;
import app.quote.kline.KLineView;
import app.quote.kline.ScrollBehaviorUtil;

import stockmodel.StockKinds;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.stockquote.views.DrawToolsLayout;
import com.fentalor.stock.module.quote.stockquote.views.MinutePickerPopup;
import com.fentalor.stock.module.quote.stockquote.views.MyRadioGroup;
import com.fentalor.stock.module.quote.stockquote.views.StockChartLayout;
import com.fentalor.stock.module.quote.stockquote.views.TimeShareGearPopup;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionLayout;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionView;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.shape.Shape;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import drawcore.DrawStatus;
import drawcore.DrawStatusListener;

import timesharing.TimeSharingNode;

import java.util.Arrays;
import java.util.List;

import settings.Settings2;

import settings.TimeSharingSettings;

import feature.FeatureKey;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * As a KLineCalcListener it receives the k-line's visible price range in onCalculated and passes
 * it to the chip chart. As an OnToolsSelectListener it applies tool choices to the k-line view
 * when that is visible, and to the time-sharing view otherwise.
 */
public class ChartsLandLayout extends StockChartLayout implements KLineView.KLineCalcListener, DrawToolsLayout.OnToolsSelectListener {

    /**
     * Static, so one value is shared by every instance for the life of the process. True keeps the
     * chip panel hidden. Only onChipChecked changes it, and refreshChipVisibility, selectKLineTab
     * and updateChipDistribution all read it.
     */
    public static boolean chipHidden = true;

    protected ChipDistributionLayout chipDistributionLayout;
    /**
     * Time of the k-line bar whose chip distribution was last requested. -1 means unset, and
     * updateChipDistribution replaces it with the current time. Each listener compares a bar's
     * time against it, so the chip chart reloads only when the bar actually changes.
     */
    protected long lastNodeTime = -1;
    /**
     * Gear labels from R.array.ts_gears_array, indexed by timeshareTabIndex. Every read is
     * bounds-checked, so an index of -1 or one past the end leaves the tab text unchanged.
     */
    private List<String> gearTexts;
    private CheckBox chipCheckBox;
    private View chipDivider;
    /**
     * External listener that receives the draw status events of both charts, whichever one raised
     * them.
     */
    private DrawStatusListener drawStatusListener;
    private ShapeSelectorLayout shapeSelectorLayout;
    private MyRadioGroup adjustRadioGroup;
    private DrawToolsLayout drawToolsLayout;
    private ImageView drawIcon;
    private TextView exitDrawTextView;
    /**
     * External listener; only onExit and onSelectShape from the shape selector are forwarded to
     * it.
     */
    private ShapeSelectorLayout.ShapeSelectListener shapeSelectListener;
    /**
     * Holds the sub-indicator buttons. It is shown by selectKLineTab and hidden by selectMinuteTab
     * and selectGear, and onTechChange scrolls it so the checked button can be seen.
     */
    ScrollView targetScroll;

    public ChartsLandLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartsLandLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here, so the views exist and the listeners are bound as soon as
     * construction returns.
     */
    public ChartsLandLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Upgrade action for the no-permission dialog in onGearSelected. The "?market=us" query is
     * appended after the hash fragment that ApiUrls.buildUrl returns.
     */
    private void openMarketingPage() {
        CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=us");
    }


    /**
     * Maps a picker chart type in the range 7..12 to the picker index klineTabBase (type minus 7)
     * and to the k-line tab type minus 6. Example: type 9 gives klineTabBase 2, the popup's label
     * for index 2, and selectKLineTab(3). Any other type still sets klineTabBase and the label,
     * but selects no chart.
     */
    private void applyKlineTab(int type) {
        timeshareTab.setSelected(true);
        klineTab.setSelected(false);
        klineTabBase = type - 7;
        timeshareTab.setText(minutePopup.getItemPosition(klineTabBase));
        switch (type) {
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
        }
    }

    /**
     * If nothing has been picked yet (klineTabBase -1), or the picker tab is already selected,
     * this opens the popup under timeshareTab. Otherwise it reselects the last pick: the strip is
     * cleared to -1 and the type is rebuilt. Example: klineTabBase 3 stores type 10 and ends in
     * selectKLineTab(4).
     */
    private void onKlineMiniClick(View v) {
        if (klineTabBase == -1 || timeshareTab.isSelected()) {
            minutePopup.setSelectedIndex(klineTabBase);
            minutePopup.showAsDropDown(timeshareTab);
        } else {
            chartTabs.setCurrentTab(-1);
            int type = klineTabBase + 7;
            AppSettings.getSettings().putInt("key_chart_type", type);
            applyKlineTab(type);
        }
    }

    /**
     * Must run after the radio groups, chipCheckBox and chipDistributionLayout have been found,
     * which is why initViews calls it only after those lookups.
     */
    private void bindRadioListeners() {
        adjustRadioGroup.setOnCheckedChangeListener((groupId, pos) -> onAdjustChecked(groupId, pos));
        typeRadioGroup.setOnCheckedChangeListener((groupId, pos) -> onKlineRadioChecked(groupId, pos));
        techRadioGroup.setOnCheckedChangeListener((groupId, pos) -> onTechRadioChecked(groupId, pos));
        chipCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onChipChecked(buttonView, isChecked));
        chipDistributionLayout.setOnReloadListener(() -> onChipReload());
    }

    /**
     * Handles strip positions for stocks that are not US options. 0 and 1 are the 1-day and 5-day
     * minute charts, and both hide the chip panel. Positions 2..5 become k-line types 7..10 and 6
     * becomes 12; selectKLineTab then decides about the chip panel. Any other position falls
     * through to applyKlineTab as a picker type, for example 9 ends in selectKLineTab(3).
     */
    private void applyTab(int pos) {
        if (stock != null && stock.isUSStockOpt()) {
            applyUsTab(pos);
            return;
        }
        // Both picker tabs are cleared first. applyKlineTab is the only branch that selects one of
        // them again.
        timeshareTab.setSelected(false);
        klineTab.setSelected(false);
        switch (pos) {
            case 0:
                selectMinuteTab(1);
                updateTickIcon();
                chipDistributionLayout.setVisibility(GONE);
                break;
            case 1:
                selectMinuteTab(5);
                hideTickLayout();
                chipDistributionLayout.setVisibility(GONE);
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
                applyKlineTab(pos);
                break;
        }
    }


    /**
     * Slides the exit button 88dp to the right over 200 ms and sets it GONE only when the
     * animation ends, so it stays visible while it moves. showExitDraw plays the reverse.
     */
    private void animateExitDrawOut() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(exitDrawTextView, "translationX",
                new float[]{0, UiUtil.dp2px(88)});
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitDrawTextView.setVisibility(GONE);
            }
        });
        animator.start();
    }

    /**
     * The adjust type is the checked position of adjustRadioGroup. reset true restarts the series;
     * the scroll and zoom callbacks pass false when they reach the start of the loaded bars.
     */
    private void refreshCheckedData(boolean reset) {
        loadKLine(reset, adjustRadioGroup.getCurrentCheckedPosition());
    }

    /**
     * Shows the gear tab only for stocks that StockKinds.hasUsGear accepts. The index is set back
     * to -1 so that restoreGearSelection resolves the gear again when this stock's quote arrives.
     */
    private void refreshGearVisibility() {
        klineTab.setVisibility(StockKinds.hasUsGear(stock) ? VISIBLE : GONE);
        timeshareTabIndex = -1;
    }

    /**
     * In each callback the time-sharing view is checked first and then the k-line view; if neither
     * is visible, nothing is applied. onContinueDraw and onSelectShape read the config from
     * drawToolsLayout, so setDrawToolsLayout must be called before shapes are used.
     */
    private void setupShapeSelector() {
        shapeSelectorLayout.setOnSelectShapeListener(new ShapeSelectorLayout.ShapeSelectListener() {
            @Override
            public void onContinueDraw(boolean cont) {
                DrawConfig config = drawToolsLayout.getDrawConfig();
                config.setContinueDraw(cont);
                if (isTimeSharingVisible()) {
                    timeSharingView.setDrawConfig(config);
                } else if (isKLineVisible()) {
                    kLineView.setDrawConfig(config);
                }
            }

            @Override
            public void onDeleteAll() {
                if (stock != null) {
                    if (isTimeSharingVisible()) {
                        timeSharingView.removeAll();
                    } else if (isKLineVisible()) {
                        kLineView.removeAll();
                    }
                }
            }

            @Override
            public void onExit() {
                // The external listener is told first, then tab switching is turned back on and
                // the draw icon returns. After that the visible chart's drawing view is reset.
                if (shapeSelectListener != null) {
                    shapeSelectListener.onExit();
                }
                setTabLayoutEnable(true);
                drawIcon.setVisibility(VISIBLE);
                if (isTimeSharingVisible()) {
                    timeSharingView.getDrawingView().reset();
                } else if (isKLineVisible()) {
                    kLineView.getDrawingView().reset();
                }
            }

            @Override
            public void onSelectShape(ShapeSelectorLayout.Shape item) {
                if (shapeSelectListener != null) {
                    shapeSelectListener.onSelectShape(item);
                }
                if (isTimeSharingVisible()) {
                    timeSharingView.updateConfig(item.getType(), drawToolsLayout.getDrawConfig());
                } else if (isKLineVisible()) {
                    kLineView.updateConfig(item.getType(), drawToolsLayout.getDrawConfig());
                }
                // Tabs stay disabled until onExit enables them again.
                setTabLayoutEnable(false);
            }
        });
    }

    /**
     * The requested index goes through resolveTabIndex before it is stored, and the resolved index
     * drives the label, the chart type and the minute chart. The five-stall view gets the session
     * type only once its stall is ready. The gear chart always hides the indicator scroll and the
     * chip panel.
     */
    private void selectGear(int index) {
        klineTab.setSelected(true);
        timeshareTab.setSelected(false);
        timeshareTabIndex = resolveTabIndex(index);
        if (timeshareTabIndex >= 0 && timeshareTabIndex < gearTexts.size()) {
            klineTab.setText(gearTexts.get(timeshareTabIndex));
        }
        int type = mapChartType(timeshareTabIndex);
        if (fiveStallView != null && fiveStallView.isStallReady()) {
            fiveStallView.setQuoteSession(type);
        }
        showMinuteChart(1, type, true);
        targetScroll.setVisibility(GONE);
        chipDistributionLayout.setVisibility(GONE);
        updateTickIcon();
    }

    private void onDrawClick(View v) {
        showDrawTools();
    }

    /**
     * Persists the new adjust type, then resets the k-line view and gives it the stock again
     * before reloading from scratch. lastNodeTime becomes -1, so updateChipDistribution requests
     * the chip data at the current time.
     */
    private void onAdjustChecked(int groupId, int pos) {
        Settings2.getAdjustSettings().setAdjustType(pos);
        Settings2.getAdjustSettings().commit();
        kLineView.reset();
        kLineView.setStock(stock);
        refreshCheckedData(true);
        lastNodeTime = -1;
        updateChipDistribution();
    }

    private void onGearClick(View v) {
        // Same pattern as the picker tab. A timeshareTabIndex of -1, or an already selected gear tab,
        // opens the popup; otherwise the last gear is selected again. The gear tab is stored as
        // chart type 0 with the strip at -2.
        if (timeshareTabIndex == -1 || klineTab.isSelected()) {
            showGearPopup(timeshareTabIndex, klineTab);
        } else {
            chartTabs.setCurrentTab(-2);
            int type = timeshareTabIndex;
            AppSettings.getSettings().putInt("key_chart_type", 0);
            selectGear(type);
        }
    }

    /**
     * Double-clicking either chart finishes the host only when the context is an Activity, and
     * both double-click handlers return true.
     */
    private void setupChartListeners() {
        timeSharingView.setTimeSharingListener(new TimeSharingView.TimeSharingListener() {
            @Override
            public void onCrossLineChanged(TimeSharingNode node) {
                if (crossCallBack != null) {
                    crossCallBack.onTimeSharingChanged(node, timeSharingView.getDays());
                }
            }

            @Override
            public boolean onChartDoubleClick() {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                return true;
            }

            @Override
            public void onChartClick() {
                // A tap on the landscape chart has no action of its own.
            }
        });

        kLineView.setOnKLineListener(new KLineView.KLineListener() {
            @Override
            public void onCrossIndexChanged(int nodeIndex, KLineSnapshot node) {
                if (crossCallBack != null) {
                    crossCallBack.onKLineChanged(node, kLineView.getKLineType());
                }
                if (node != null && lastNodeTime != node.time) {
                    lastNodeTime = node.time;
                    updateChipDistribution();
                }

                if (node == null) {
                    KLineSnapshot endNode = kLineView.getScreenEndNode();
                    if (endNode != null && lastNodeTime != endNode.time) {
                        lastNodeTime = endNode.time;
                        updateChipDistribution();
                    }
                }
            }


            @Override
            public void onZoomChanged(int zoomIndex, int scrollIndex) {
                if (zoomIndex != scrollIndex) {
                    if (kLineView.isNearStart() && enoughKLineData) {
                        refreshCheckedData(false);
                    }
                }
                KLineSnapshot node = kLineView.getScreenEndNode();
                if (node != null && node.time != lastNodeTime) {
                    lastNodeTime = node.time;
                    updateChipDistribution();
                }
            }

            @Override
            public void onChartClick() {
                if (stock == null) {
                    return;
                }
                if ("zaldavex_channel".equals(kLineView.getKLineChartType()) && kLineView.getKLineType() == 7) {
                    if (!SingleManager.getUserInfo().isLogin()) {
                        LoginActivity.start(getContext());
                    } else if (!SingleManager.getUserInfo().isProUser()) {
                        if (signalRight != null && !signalRight.hasRight) {
                            CommonWebViewActivity.startWithTitleAndUrl(getContext(), "",
                                    ApiUrls.buildUrl("/webapp/diagnose/unlock.html?product_type=24&item_id=1"));
                        }
                    }
                }
            }

            @Override
            public boolean onChartDoubleClick() {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                return true;
            }

            @Override
            public void onKLineMove(int nodeIndex, int scrollIndex, int nodeCount, boolean isLeftEdge) {
                if (enoughKLineData && scrollIndex <= 50) {
                    refreshCheckedData(false);
                }
            }

            @Override
            public void onKlineMove(int scrollIndex, boolean reset) {
                if (!reset) {
                    KLineSnapshot node = kLineView.nodeAt(scrollIndex);
                    if (node != null) {
                        lastNodeTime = node.time;
                    }
                    updateChipDistribution();
                }
            }

            @Override
            public void onMainTechClick(View v, Rect chartRect, int x, int y) {
                if (stock == null) {
                    return;
                }
                if (kLineView.getKLineType() != 7) {
                    return;
                }
                if (!"zaldavex_channel".equals(kLineView.getKLineChartType())) {
                    return;
                }
                if (!SingleManager.getUserInfo().isLogin()) {
                    return;
                }
                if (!SingleManager.getUserInfo().isProUser()) {
                    if (signalRight == null || !signalRight.hasRight) {
                        return;
                    }
                }
                if (x > chartRect.centerX()) {
                    String url = String.format("/hqzx/smart/profit-channel.html#/detail/%s", stock.getId());
                    CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", ApiUrls.buildUrl(url));
                }
            }

            @Override
            public void onTechChange(String tech) {
                // "iv" is kept only as the options indicator. Any other indicator clears that
                // value and becomes the tech chart type. onUpdateChart then moves the radio check
                // to match.
                if (!"iv".equalsIgnoreCase(tech)) {
                    chartSettings.setUsOptionTechType("");
                    chartSettings.setTechChartType(tech);
                } else {
                    chartSettings.setUsOptionTechType(tech);
                }
                chartSettings.save();
                onUpdateChart();

                //刷新指标选中背景
                View view = techRadioGroup.getChildAt(techRadioGroup.getCurrentCheckedPosition());
                int height = view.getMeasuredHeight();
                int rootH = targetScroll.getHeight();
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                // getLocalVisibleRect gives the part of the checked button that can be seen.
                // Example with a 2dp margin: when top is 0, the height is 40 and 25 is visible,
                // the scroll moves by 15 + 2dp. In the other branch a full 40 visible at top 10
                // with rootH 200 scrolls by 40 + 10 - 200 + 2dp, and a partial 25 scrolls back by
                // -(15 + 2dp).
                if (rect.top == 0) {
                    //顶部
                    if (height != rect.height()) {
                        targetScroll.smoothScrollBy(0, height - rect.height() + DensityUtils.dpToPx(2));
                    }
                } else {
                    //底部
                    if (height == rect.height()) {
                        targetScroll.smoothScrollBy(0, height + rect.top - rootH + DensityUtils.dpToPx(2));
                    } else {
                        targetScroll.smoothScrollBy(0, -(height - rect.height() + DensityUtils.dpToPx(2)));
                    }
                }
            }

            @Override
            public void onSubTechClick(View v, Rect chartRect) {
                // Here this refers to the anonymous KLineListener, not to the layout.
                ScrollBehaviorUtil.getChildRect(this, v, chartRect);
            }

            @Override
            public void onTimeShareDateChanged(List quotes, int type) {
                ScrollBehaviorUtil.layoutChildren(this, quotes, type);
            }
        });
    }

    /**
     * Popup callback. The strip is cleared to -1 even when the same index is picked again, and
     * that repeat pick then stops. Otherwise the index is stored as type pos + 7, for example pos
     * 0 becomes 7, which ends in selectKLineTab(1). The text argument is not used.
     */
    private void onKlineTypeSelected(int pos, String text) {
        if (chartTabs.getCurrentTab() != -1)
            chartTabs.setCurrentTab(-1);
        if (pos == klineTabBase) {
            return;
        }
        int type = pos + 7;
        AppSettings.getSettings().putInt("key_chart_type", type);
        applyKlineTab(type);
    }

    /**
     * A negative position means no button is checked, and both tech types are then cleared.
     * Otherwise the button's text is lowercased, and "iv" is stored only as the options tech type.
     * Settings are saved on every change.
     */
    private void onTechRadioChecked(int groupId, int pos) {
        if (pos < 0) {
            kLineView.setTechChartType("");
            chartSettings.setTechChartType("");
            chartSettings.setUsOptionTechType("");
        } else {
            CompoundButton rb = (CompoundButton) techRadioGroup.getChildAt(pos);
            String tech = rb.getText().toString();
            kLineView.setTechChartType(tech.toLowerCase());
            if (!"iv".equalsIgnoreCase(tech)) {
                chartSettings.setUsOptionTechType("");
                chartSettings.setTechChartType(tech.toLowerCase());
            } else {
                chartSettings.setUsOptionTechType(tech.toLowerCase());
            }
        }
        chartSettings.save();
    }

    /**
     * The popup is created on first use and reused after that; chartHost is inherited. The index
     * is passed through as is, including -1.
     */
    private void showGearPopup(int index, View v) {
        if (chartHost == null) {
            chartHost = new TimeShareGearPopup(getContext());
            chartHost.setCallback((pos, text) -> onGearSelected(pos, text));
        }
        chartHost.setSelectedIndex(index);
        chartHost.showAsDropDown(v);
    }

    /**
     * When the quote has no chip distribution, the checkbox, the divider and the panel are all
     * hidden. Otherwise the checkbox mirrors chipHidden. CompoundButton.setChecked calls the
     * listener only when the state changes, so this can reach onChipChecked and switch to tab 2.
     */
    private void refreshChipVisibility() {
        if (!StockKinds.hasChipDistribution(quoteInfo)) {
            chipCheckBox.setVisibility(GONE);
            chipDivider.setVisibility(GONE);
            chipDistributionLayout.setVisibility(GONE);
            return;
        }
        chipCheckBox.setVisibility(VISIBLE);
        chipDivider.setVisibility(VISIBLE);
        chipCheckBox.setChecked(!chipHidden);
        // The panel is made visible here only on tab 2 with chips enabled, and it is not hidden on
        // other tabs.
        if (getCurrentTab() == 2 && !chipHidden) {
            chipDistributionLayout.setVisibility(VISIBLE);
        }
    }

    private void applyUsTab(int pos) {
        switch (pos) {
            case 0:
                selectMinuteTab(1);
                updateTickIcon();
                break;
            case 1:
                selectMinuteTab(5);
                hideTickLayout();
                break;
            case 2:
                selectKLineTab(7);
                break;
            case 3:
                selectKLineTab(1);
                break;
            case 4:
                selectKLineTab(2);
                break;
            case 5:
                selectKLineTab(4);
                break;
            case 6:
                selectKLineTab(6);
                break;
        }
    }


    /**
     * The chart type comes from the button text, lowercased, and is saved at once. If the k-line
     * view then reports "zaldavex_channel", checkSignalRight is called.
     */
    private void onKlineRadioChecked(int groupId, int pos) {
        if (pos < 0) {
            kLineView.setKLineChartType("");
            chartSettings.setChartType("");
        } else {
            CompoundButton rb = (CompoundButton) typeRadioGroup.getChildAt(pos);
            String strType = rb.getText().toString();
            kLineView.setKLineChartType(strType.toLowerCase());
            chartSettings.setChartType(strType.toLowerCase());
        }
        chartSettings.save();
        if ("zaldavex_channel".equals(kLineView.getKLineChartType())) {
            checkSignalRight();
        }
    }

    /**
     * The strip is moved to the gear slot (-2) before anything else, even when the same gear is
     * picked again. A US quote permission below 2 shows the upgrade dialog, whose cancel does
     * nothing, and leaves the gear unchanged. Otherwise type 0 is stored, "key_chat_ts_full" is
     * true only for index 0, and the gear is selected. The context is cast to Activity, so it must
     * be one.
     */
    private void onGearSelected(int index, String text) {
        if (chartTabs.getCurrentTab() != -2)
            chartTabs.setCurrentTab(-2);
        if (index == timeshareTabIndex) {
            return;
        }
        int quotePermission = SingleManager.getUserInfo().getUSQuotePermission();
        if (quotePermission < 2) {
            DialogHelper.showDialog((Activity) getContext(), ResourceUtils.getString(R.string.no_permission_title), ResourceUtils.getString(R.string.quote_us_no_permission), ResourceUtils.getString(R.string.upgrade_margin), () -> openMarketingPage(), ResourceUtils.getString(R.string.cancel), () -> {
            }, false);
        } else {
            AppSettings.getSettings().putInt("key_chart_type", 0);
            AppSettings.getSettings().putBoolean("key_chat_ts_full", index == 0);
            selectGear(index);
        }
    }

    /**
     * Reload action of the state layout. It replays the strip's current tab through applyTab.
     */
    private void reloadCurrentTab() {
        applyTab(chartTabs.getCurrentTab());
    }

    /**
     * The stall is always cleared. true, used by hideTickLayout, hides the arrow; false keeps it
     * visible with the open icon.
     */
    private void setTickEnabled(boolean enable) {
        if (fiveStallView != null) {
            fiveStallView.clearStall();
        }
        if (enable) {
            dropArrow.setVisibility(GONE);
        } else {
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        }
    }

    /**
     * Flips "key_show_tick", whose default is true. Turning it off clears the stall and shows the
     * open icon. Turning it on shows the close icon and lets updateTickIcon show the stall once it
     * is ready.
     */
    private void onTickToggle(View v) {
        if (KeyValueStore.getInstance().getBoolean("key_show_tick", true)) {
            KeyValueStore.getInstance().putBoolean("key_show_tick", false);
            setTickEnabled(false);
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        } else {
            KeyValueStore.getInstance().putBoolean("key_show_tick", true);
            dropArrow.setImageResource(R.drawable.ic_tick_close);
            updateTickIcon();
        }
    }

    /**
     * With the button drawable removed, only the text is shown, coloured by the selector's checked
     * state. setTextSize(10) uses the platform default unit of sp.
     */
    private RadioButton createRadioButton(String text) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(DensityUtils.dpToPx(6), DensityUtils.dpToPx(6), DensityUtils.dpToPx(6), DensityUtils.dpToPx(6));
        radioButton.setTextColor(ResourceUtils.getColorStateList(getContext(), R.color.selector_radiobutton_text_color));
        radioButton.setTextSize(10);
        radioButton.setText(text);
        radioButton.setButtonDrawable(null);
        return radioButton;
    }

    /**
     * Double-tapping the chip chart closes the host Activity, the same as double-tapping either
     * chart.
     */
    private void onDoubleClickFinish(View v) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * The tick panel shows only when the stall is ready and the current tab is 0. Tab 1, any
     * k-line tab, or a stall that is not ready hides it. fiveStallView must already exist here,
     * since this method does not check it for null.
     */
    private void refreshTabForQuote() {
        int tab = getCurrentTab();
        if (!fiveStallView.isStallReady() || tab < 0 || tab > 1) {
            hideTickLayout();
            return;
        }
        if (tab == 0) {
            updateTickIcon();
        } else {
            hideTickLayout();
        }
    }

    /**
     * Runs after onClearChart has rebuilt the buttons, so the two sync calls at the end can find
     * matching buttons. US options default their tech to "iv" when none is stored and persist that
     * default. Other stocks use the stored tech chart type.
     */
    private void loadChartSettings() {
        chartSettings = Settings2.getChartSettings();
        if (timeSharingView != null) {
            timeSharingView.setStock(stock);
            timeSharingView.setVolumeLabel(false);
            timeSharingView.setDrawEnable(true);
        }

        String klineType = chartSettings.getChartType();
        kLineView.setKLineChartType(klineType);
        if (stock != null && stock.isUSStockOpt()) {
            String techType = chartSettings.getUsOptionTechType();
            if (techType == null) {
                techType = "iv";
                chartSettings.setUsOptionTechType(techType);
                chartSettings.save();
            }
            kLineView.setTechChartType(techType);
        } else {
            kLineView.setTechChartType(chartSettings.getTechChartType());
        }
        kLineView.setDrawEnable(true);
        adjustRadioGroup.setCheckedPos(Settings2.getAdjustSettings().getAdjustType());

        onTabConfigChanged();
        onUpdateChart();
    }

    /**
     * Sets the button VISIBLE when the animation starts, so it is visible for the whole 88dp slide
     * back to zero.
     */
    private void showExitDraw() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(exitDrawTextView, "translationX",
                new float[]{UiUtil.dp2px(88), 0});
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                exitDrawTextView.setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    private void onExitDrawClick(View view) {
        shapeSelectorLayout.hide();
        animateExitDrawOut();
    }

    /**
     * Regardless of the branch, the gear tab's highlight is set on every quote to match whether
     * the strip is at -2.
     */
    private void restoreGearSelection() {
        // refreshGearVisibility leaves timeshareTabIndex at -1, so the gear is resolved once per stock
        // when the quote arrives. Data reloads only if the gear tab is current and
        // "key_chat_ts_full" is false.
        if (timeshareTabIndex < 0) {
            timeshareTabIndex = resolveTabIndex(-1);
            if (timeshareTabIndex >= 0 && timeshareTabIndex < gearTexts.size()) {
                klineTab.setText(gearTexts.get(timeshareTabIndex));
            }
            if (chartTabs.getCurrentTab() == -2 && !AppSettings.getSettings().getBoolean("key_chat_ts_full")) {
                refreshChartData();
            }
        }
        klineTab.setSelected(chartTabs.getCurrentTab() == -2);
    }

    private void onChipChecked(CompoundButton view, boolean checked) {
        if (checked) {
            chipHidden = false;
            selectTab(2, -1);
            AppSettings.getSettings().putInt("key_chart_type", 2);
            chipDistributionLayout.setVisibility(VISIBLE);
        } else {
            chipHidden = true;
            chipDistributionLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the loading state and requests the data again. updateChipDistribution may still return
     * early when its guards fail.
     */
    private void onChipReload() {
        chipDistributionLayout.showLoading();
        updateChipDistribution();
    }

    /**
     * Tab 0 reloads either the gear chart, when the strip is at -2 and the gear resolves, or the
     * 1-day minute chart. Tab 1 reloads the 5-day chart. Any other tab clears the k-line bars,
     * refreshes the hold cost price and reloads from scratch.
     */
    private void refreshChartData() {
        switch (getCurrentTab()) {
            case 0: {
                if (chartTabs.getCurrentTab() == -2) {
                    if (resolveTabIndex(timeshareTabIndex) >= 0) {
                        requestTimeSharingFresh(1, mapChartType(timeshareTabIndex));
                    }
                } else {
                    refreshTimeSharing(1, true);
                }
                break;
            }
            case 1: {
                reloadTimeSharing(5);
                break;
            }
            default:
                kLineView.clearData();
                updateHoldCostPrice();
                refreshCheckedData(true);
                break;
        }
    }

    private void bindTabListener() {
        chartTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // type is the stored chart type, position the tab index handed to applyTab
                int type = position;
                // stock is dereferenced here, so a stock must be set before any tab is tapped. For
                // US options, strip positions 3..6 are stored as 7, 8, 10 and 12, while applyTab
                // gets the raw position; selectTab maps those types back.
                if (stock.isUSStockOpt()) {
                    if (type == 3) {
                        type = 7;
                    } else if (type == 4) {
                        type = 8;
                    } else if (type == 5) {
                        type = 10;
                    } else if (type == 6) {
                        type = 12;
                    }
                } else {
                    if (StockKinds.hasUsGear(stock)) {
                        type = type + 1;
                    }
                    position = type;
                }
                AppSettings.getSettings().putInt("key_chart_type", type);
                applyTab(position);

                // Clears the cross-line readouts of both charts, because the newly selected chart
                // starts without a cross line.
                if (crossCallBack != null) {
                    crossCallBack.onTimeSharingChanged(null, -1);
                    crossCallBack.onKLineChanged(null, -1);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * The arrow is always visible afterwards. Its icon and the stall follow "key_show_tick", whose
     * default is true.
     */
    private void updateTickIcon() {
        if (KeyValueStore.getInstance().getBoolean("key_show_tick", true)) {
            fiveStallView.showWhenReady();
            dropArrow.setImageResource(R.drawable.ic_tick_close);
        } else {
            fiveStallView.clearStall();
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        }
        dropArrow.setVisibility(VISIBLE);
    }

    @Override
    protected void onTabConfigChanged() {
        // The stored key "zaldavex_channel" is swapped for its localized label so it can match a
        // button's text. If no button matches, the group keeps its current check.
        String label = kLineView.getKLineChartType();
        if ("zaldavex_channel".equals(label)) {
            label = ResourceUtils.getString(R.string.zaldavex_channel);
        }
        int pos = -1;
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            CompoundButton rb = (CompoundButton) typeRadioGroup.getChildAt(i);
            // The comparison ignores case because onClearChart adds the button labels uppercased.
            if (label.equalsIgnoreCase(rb.getText().toString())) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            typeRadioGroup.setCheckedPos(pos);
        }
    }

    @Override
    protected void initViews(Context context) {
        // The layout is inflated into this view. Every findViewById below depends on its ids.
        LayoutInflater.from(context).inflate(R.layout.layout_land_charts, this, true);

        chipDistributionLayout = findViewById(R.id.layout_chip_distribution);

        chartTabs = findViewById(R.id.chats_tab);
        chartTabs.setLandScreen(true);
        chartTabs.setMarginEnd(DensityUtils.dpToPx(100));
        chartTabs.setTabData(getTabEntity());
        chartTabs.setIndicatorColors(ResourceUtils.getColorRes(R.color.stock_buy_start), ResourceUtils.getColorRes(R.color.stock_buy_end));

        targetScroll = findViewById(R.id.target_scroll);
        // Unlike the other views, the k-line view is built in code. Registering this layout as its
        // calc listener is what feeds onCalculated.
        kLineView = new KLineView(context);
        kLineView.setTechChartChangeEnable(true);
        kLineView.setAutoHideCrossLine(true);
        kLineView.setHardwareAccelerationEnabled(false);
        kLineView.setTechChartPopEnable(false);
        kLineView.setTextHeight(KLineUtils.dip2px(12));
        kLineView.setKlineChatListener(this);

        stateLayout = findViewById(R.id.state_layout);
        stateLayout.setEmptySrc(R.drawable.ic_nodata);
        stateLayout.setOnReloadListener(() -> reloadCurrentTab());

        chartFrame = findViewById(R.id.chart_view_container);

        timeSharingView = findViewById(R.id.time_sharing_view);
        timeSharingView.setAutoHideCrossLine(true);
        timeSharingView.setHardwareAccelerationEnabled(false);
        timeSharingView.setAvgLineEnable(TimeSharingSettings.INSTANCE.isTimeSharingPriceAvg());

        fiveStallView = findViewById(R.id.buysell_trade_view);


        dropArrow = findViewById(R.id.tick_close_iv);

        // The arrow's first icon reflects the stored "key_show_tick", whose default is true.
        if (KeyValueStore.getInstance().getBoolean("key_show_tick", true)) {
            dropArrow.setImageResource(R.drawable.ic_tick_close);
        } else {
            dropArrow.setImageResource(R.drawable.ic_tick_open);
        }

        dropArrow.setOnClickListener(v -> onTickToggle(v));

        chartFrame = findViewById(R.id.chart_view_container);
        adjustRadioGroup = findViewById(R.id.rg_adjust);
        chipCheckBox = findViewById(R.id.t_chip);
        chipDivider = findViewById(R.id.chip_divider);

        adjustRadioGroup.setRadioBoxEnable(false);
        typeRadioGroup = findViewById(R.id.rg2);
        typeRadioGroup.setRadioBoxEnable(true);

        techRadioGroup = findViewById(R.id.rg3);
        techRadioGroup.setRadioBoxEnable(true);

        drawIcon = findViewById(R.id.draw_iv);
        // The drawing entry point is hidden when the STOCK_DRAWLINE feature is off.
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_DRAWLINE)) {
            drawIcon.setVisibility(GONE);
        }
        shapeSelectorLayout = findViewById(R.id.shape_selector_layout);
        exitDrawTextView = findViewById(R.id.exit_draw_tv);

        drawIcon.setOnClickListener(v -> onDrawClick(v));
        exitDrawTextView.setOnClickListener(v -> onExitDrawClick(v));

        // These listener setups run after every view they use has been found. The picker and gear
        // tabs below are only wired later, when a user taps them.
        setupShapeSelector();
        bindTabListener();

        setupChartListeners();
        bindRadioListeners();

        timeshareTab = findViewById(R.id.kline_mini_tv);
        timeshareTab.setOnClickListener(v -> onKlineMiniClick(v));
        minutePopup = new MinutePickerPopup(getContext());
        minutePopup.setCallback((pos, text) -> onKlineTypeSelected(pos, text));


        // A fixed-size list, read only through bounds-checked indexes.
        gearTexts = Arrays.asList(getResources().getStringArray(R.array.ts_gears_array));
        klineTab = findViewById(R.id.us_gear_tv);
        klineTab.setOnClickListener(v -> onGearClick(v));

        ChipDistributionView chipDistributionView = chipDistributionLayout.findViewById(R.id.chart_chip_distribution);
        chipDistributionView.setDoubleClickListener(v -> onDoubleClickFinish(v));

        // Stored display flags and their defaults: price line on, cost line off, company actions
        // on, shape 0. Order trades follow the STOCK_ENTRY_EXIT feature. Apart from company
        // actions and shape, the same values go to the time-sharing view below.
        boolean priceOpen = KeyValueStore.getInstance().getBoolean("key_kline_price_line_open", true);
        boolean costOpen = KeyValueStore.getInstance().getBoolean("key_kline_cost_line_open", false);
        boolean tradeOpen = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_ENTRY_EXIT);
        boolean reportOpen = KeyValueStore.getInstance().getBoolean("key_kline_company_act_open", true);
        int shapeType = KeyValueStore.getInstance().getInt("key_shape_type", 0);
        kLineView.setShowPriceLine(priceOpen);
        kLineView.setShowCostLine(costOpen);
        kLineView.setShowOrderTrade(tradeOpen);
        kLineView.setShowCompanyAct(reportOpen);
        kLineView.setKLineShape(shapeType);

        kLineView.setOnDrawStatusChangeListener(new DrawStatusListener() {
            @Override
            public void onDrawStatusChange(DrawStatus drawStatus, @Nullable Shape shape) {
                if (drawStatusListener != null) {
                    drawStatusListener.onDrawStatusChange(drawStatus, shape);
                }
                // && binds tighter than ||, so the selector resets when a shape reports that it is
                // drawn, or when the status is Finished even without a shape.
                if (shape != null && shape.isDrawDone() || drawStatus instanceof DrawStatus.Finished) {
                    shapeSelectorLayout.reset();
                }
            }

            @Override
            public void outside(String result) {
                if (drawStatusListener != null) {
                    drawStatusListener.outside(result);
                }
            }
        });

        // Same forwarding and reset rule as the k-line listener, so the outer listener cannot tell
        // which chart raised the event.
        timeSharingView.setOnDrawStatusChangeListener(new DrawStatusListener() {
            @Override
            public void onDrawStatusChange(DrawStatus drawStatus, @Nullable Shape shape) {
                if (drawStatusListener != null) {
                    drawStatusListener.onDrawStatusChange(drawStatus, shape);
                }
                if (shape != null && shape.isDrawDone() || drawStatus instanceof DrawStatus.Finished) {
                    shapeSelectorLayout.reset();
                }
            }

            @Override
            public void outside(String result) {
                if (drawStatusListener != null) {
                    drawStatusListener.outside(result);
                }
            }
        });

        timeSharingView.setShowPriceLine(priceOpen);
        timeSharingView.setShowCostLine(costOpen);
        timeSharingView.setShowOrderTrade(tradeOpen);
        // The average line is set again here with the same value as before.
        timeSharingView.setAvgLineEnable(TimeSharingSettings.INSTANCE.isTimeSharingPriceAvg());

    }

    /**
     * Checks the sub-indicator button whose text matches the k-line view's tech type, ignoring
     * case. If none matches, for example because the type is empty, the current check is left as
     * it is.
     */
    @Override
    protected void onUpdateChart() {
        int checkedPos = -1;
        for (int i = 0; i < techRadioGroup.getChildCount(); i++) {
            CompoundButton rb = (CompoundButton) techRadioGroup.getChildAt(i);
            String strIndex = rb.getText().toString();
            if (kLineView.getTechChartType().equalsIgnoreCase(strIndex)) {
                checkedPos = i;
                break;
            }
        }
        if (checkedPos != -1) {
            techRadioGroup.setCheckedPos(checkedPos);
        }
    }

    /**
     * Order matters. onClearChart builds buttons that depend on the stock, loadChartSettings
     * checks them, and refreshGearVisibility resets the gear index for restoreGearSelection.
     */
    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        onClearChart();
        loadChartSettings();
        refreshGearVisibility();
    }

    /**
     * Every k-line tab reloads from scratch, hides the tick panel and shows the indicator scroll.
     * The chip panel appears and loads only for type 7, on a quote with chip distribution, with
     * chipHidden false; in every other case it is hidden.
     */
    @Override
    protected void selectKLineTab(int type) {
        super.selectKLineTab(type);
        refreshCheckedData(true);
        hideTickLayout();
        targetScroll.setVisibility(VISIBLE);
        if (StockKinds.hasChipDistribution(quoteInfo) && type == 7 && !chipHidden) {
            chipDistributionLayout.setVisibility(VISIBLE);
            updateChipDistribution();
        } else {
            chipDistributionLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void selectMinuteTab(int type) {
        super.selectMinuteTab(type);
        targetScroll.setVisibility(GONE);
    }

    /**
     * hasLoaded stays true until refreshHoldCostIfUnset uses it once. Pending requests are
     * cancelled, and the chip chart is emptied.
     */
    @Override
    public void onChartRefresh() {
        super.onChartRefresh();
        hasLoaded = true;
        cancelRequests();
        chipDistributionLayout.clearData();
    }

    /**
     * The gear tab is not part of the strip, so it adds one to the count. Example: 7 strip tabs
     * plus a gear gives 8, and selectTab compares stored types against that.
     */
    @Override
    protected int getTabCount() {
        int count = chartTabs.getTabCount();
        return StockKinds.hasUsGear(stock) ? count + 1 : count;
    }

    /**
     * The chart is reloaded first, then the chip chart restarts from the current time, because
     * lastNodeTime is -1 when updateChipDistribution runs.
     */
    public void resetChart() {
        refreshChartData();
        lastNodeTime = -1;
        updateChipDistribution();
    }

    @Override
    public void onCalculated(double max, double min, double scale) {
        // The k-line's visible price range (it hands the top first) goes on to the chip chart, lowest first.
        if (chipDistributionLayout != null) {
            chipDistributionLayout.updatePriceRange(min, max, scale);
        }
    }

    /**
     * Unlike the shape selector, these tool callbacks go to the time-sharing view whenever the
     * k-line view is not visible.
     */
    @Override
    public void onColorSelect(DrawConfig drawConfig) {
        if (isKLineVisible()) {
            kLineView.setDrawConfig(drawConfig);
        } else {
            timeSharingView.setDrawConfig(drawConfig);
        }
    }

    @Override
    public void onDelete() {
        if (isKLineVisible()) {
            kLineView.deleteSelected();
        } else {
            timeSharingView.deleteSelected();
        }
    }

    @Override
    public void onEditText() {
        if (isKLineVisible()) {
            kLineView.clearAll();
        } else {
            timeSharingView.clearAll();
        }
    }

    @Override
    public void onLineStyleSelect(@NonNull DrawConfig drawConfig) {
        if (isKLineVisible()) {
            kLineView.setDrawConfig(drawConfig);
        } else {
            timeSharingView.setDrawConfig(drawConfig);
        }
    }

    @Override
    public void onLock(@NonNull DrawConfig drawConfig) {
        if (isKLineVisible()) {
            kLineView.setDrawConfig(drawConfig);
        } else {
            timeSharingView.setDrawConfig(drawConfig);
        }
    }

    @Override
    public void onMagnet(@NonNull DrawConfig drawConfig) {
        if (isKLineVisible()) {
            kLineView.setDrawConfig(drawConfig);
        } else {
            timeSharingView.setDrawConfig(drawConfig);
        }
    }

    /**
     * The chip chart takes the new size. While no cross line is showing, it also follows the last
     * bar on screen if that bar's time changed.
     */
    @Override
    public void onSizeChanged(int size) {
        if (chipDistributionLayout != null) {
            chipDistributionLayout.setChartSize(size);
        }
        if (!kLineView.isCrossLineShowing()) {
            KLineSnapshot node = kLineView.getScreenEndNode();
            if (node != null && node.time != lastNodeTime) {
                lastNodeTime = node.time;
                updateChipDistribution();
            }
        }

    }

    public void updateChipDistribution() {
        // the stock's types come with its quote (the chart's stock is built from its id)
        if (!StockKinds.hasChipDistribution(quoteInfo)) {
            return;
        }
        // The chip panel loads only on tab 2, with a stock and with chips enabled.
        if (stock == null || getCurrentTab() != 2 || chipHidden) {
            return;
        }
        // The converted current time is stored, so later calls reuse it until a bar sets a new
        // time.
        if (lastNodeTime == -1) {
            lastNodeTime = DateUtil.toMillisTimestamp(System.currentTimeMillis());
        }
        chipDistributionLayout.loadData(stock, lastNodeTime, 1, Settings2.getInstance().getAdjustType());
    }

    /**
     * Must be set before shapes are selected or continue-drawing is toggled, because those
     * callbacks read its DrawConfig.
     */
    public void setDrawToolsLayout(DrawToolsLayout drawToolsLayout) {
        this.drawToolsLayout = drawToolsLayout;
    }

    @Override
    public void setGreyType(int greyType) {
        // Only a real change stores the new value and reloads, and the field is updated before
        // resetChart runs. super is called in both cases.
        if (this.greyType != greyType) {
            this.greyType = greyType;
            resetChart();
        }
        super.setGreyType(greyType);
    }

    public void setOnDrawStatusChangeListener(DrawStatusListener listener) {
        drawStatusListener = listener;
    }

    public void setOnSelectShapeListener(ShapeSelectorLayout.ShapeSelectListener listener) {
        shapeSelectListener = listener;
    }

    /**
     * Tick state, chip controls and the gear are refreshed after the inherited quote handling has
     * run.
     */
    @Override
    public void setQuoteInfo(QuoteInfo quote) {
        super.setQuoteInfo(quote);
        refreshTabForQuote();
        refreshChipVisibility();
        restoreGearSelection();
    }

    /**
     * Turns all three tab controls on or off together. onSelectShape turns them off while drawing,
     * and onExit turns them back on.
     */
    public void setTabLayoutEnable(boolean enable) {
        klineTab.setEnabled(enable);
        chartTabs.setEnabled(enable);
        timeshareTab.setEnabled(enable);
    }

    /**
     * position is a stored chart type, as in "key_chart_type", and the timeshareTabIndex parameter
     * hides the field of the same name. stock must be set, since this method reads it.
     */
    public void selectTab(int position, int timeshareTabIndex) {
        if (position >= getTabCount()) {
            if (stock.isUSStockOpt()) {
                if (position == 7) {
                    position = 3;
                } else if (position == 8) {
                    position = 4;
                } else if (position == 10) {
                    position = 5;
                } else if (position == 12) {
                    position = 6;
                } else {
                    position = 0;
                }
                chartTabs.setCurrentTab(position);
            } else {
                chartTabs.setCurrentTab(-1);
            }
        } else {
            // Negative positions become 0. For a gear stock, 0 is the gear slot (-2) and every
            // other type sits one strip index lower; for example type 3 puts the strip at 2.
            if (position < 0) {
                position = 0;
            }
            if (StockKinds.hasUsGear(stock)) {
                if (position == 0) {
                    chartTabs.setCurrentTab(-2);
                } else {
                    chartTabs.setCurrentTab(position - 1);
                }
            } else {
                chartTabs.setCurrentTab(position);
            }
        }
        // timeshareTabIndex is used only here; every other position goes through applyTab.
        if (position == 0 && StockKinds.hasUsGear(stock)) {
            selectGear(timeshareTabIndex);
        } else {
            applyTab(position);
        }
    }

    /**
     * quoteInfo is dropped, so the chip checks fail and the panel stays hidden until the next
     * setQuoteInfo.
     */
    public void clearChart() {
        if (kLineView != null) {
            kLineView.reset();
        }
        lastNodeTime = -1;
        if (timeSharingView != null) {
            timeSharingView.resetPriceRange();
        }
        reset();
        quoteInfo = null;
    }

    /**
     * The icon becomes INVISIBLE rather than GONE, so it keeps its space until onExit shows it
     * again.
     */
    public void showDrawTools() {
        shapeSelectorLayout.show();
        showExitDraw();
        drawIcon.setVisibility(INVISIBLE);
    }

    public void persistChartSettings() {
        chartSettings.save();
    }

    protected void hideTickLayout() {
        setTickEnabled(true);
    }

    /**
     * The main group is rebuilt from the indicator options. The entry that matches the
     * "zaldavex_channel" label, ignoring case, is skipped when the current quote does not support
     * signals. For US options the tech group lists IV first and then the sub indicators. All
     * labels are uppercased.
     */
    @Override
    protected void onClearChart() {
        typeRadioGroup.removeAllViewsInLayout();
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String text : Settings2.getIndicatorOptions().getMainTechNames()) {
            if (!QuoteFormatter.isSignalSupported(quoteInfo) && ResourceUtils.getString(R.string.zaldavex_channel).equalsIgnoreCase(text)) {
                continue;
            }
            RadioButton rb = createRadioButton(text.toUpperCase());
            typeRadioGroup.addView(rb, param);
        }

        techRadioGroup.removeAllViewsInLayout();
        if (stock != null && stock.isUSStockOpt()) {
            RadioButton rb = createRadioButton(ResourceUtils.getString(R.string.iv));
            techRadioGroup.addView(rb, param);
        }
        for (String text : Settings2.getIndicatorOptions().getSubTechNames()) {
            RadioButton rb = createRadioButton(text.toUpperCase());
            techRadioGroup.addView(rb, param);
        }
    }

    /**
     * Does something only after onChartRefresh has set hasLoaded. It then reloads the chart and
     * the chip chart once and clears the flag, so the next call does nothing until the following
     * refresh.
     */
    @Override
    public void refreshHoldCostIfUnset() {
        super.refreshHoldCostIfUnset();
        if (hasLoaded) {
            refreshChartData();
            updateChipDistribution();
            hasLoaded = !hasLoaded;
        }
    }
}
