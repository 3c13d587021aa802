/*
 * Hosts a capital flow chart, its crosshair panel, unit and update-date labels, and two tab sets:
 * one for mainland-share flows and one for hk-share flows. Tapping a share tab adds or removes an
 * indicator series on the chart and shows or hides the matching panel row. Data passed to setData
 * goes through a CapitalFlowDataProcessor bound to the chart. Chart callbacks move the panel
 * beside the crosshair, forward the point to an OnCrossListener, and ask an OnLoadMoreListener for
 * more data whenever the visible range starts at the first item. setHkSharesMode swaps which tab
 * group is shown and passes the mode to the chart and the panel.
 */
package com.fentalor.stock.module.quote.market.view.capital;

import app.util.EmptyCheckUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fentalor.stock.utils.DensityUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;
import com.fentalor.stock.module.quote.api.response.CapitalFlowKlineResponse;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * 主力资金的逻辑
 */

public class CapitalFlowLayout extends ConstraintLayout {
    private CapitalFlowView flowView;
    private CapitalFlowCrossView crossView;
    private TextView unitView, updateTimeView;
    private TextView shIndexTab, szIndexTab;
    private TextView cnStockTab, shStockTab, szStockTab;
    private TextView hkSharesTab, hkShSharesTab, szSharesTab;
    private TextView hsiIndexTab;// 恒生指数

    /**
     * Exactly one group is visible at a time. initViews shows the cn group, and setHkSharesMode
     * swaps the two groups.
     */
    private Group cnGroup, hkGroup;

    /**
     * Mirrored into both flowView and crossView by setHkSharesMode, so that chart series and panel
     * labels agree.
     */
    private boolean hkMode = false;

    private com.fentalor.stock.module.quote.market.adapter.CapitalFlowDataProcessor adapter;

    private OnCrossListener crossListener;
    private OnLoadMoreListener loadMoreListener;

    private CapitalFlowKlineResponse data;

    public interface OnCrossListener {
        void onCrossChanged(CapitalFlowItem item);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public CapitalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_capital_flow, this, true);

        flowView = findViewById(R.id.capital_flow_view);
        flowView.setRowNum(4);
        flowView.setDrawStepLine(false);
        crossView = findViewById(R.id.cross_capital);
        unitView = findViewById(R.id.tv_unit);
        updateTimeView = findViewById(R.id.tv_update_time);

        shIndexTab = findViewById(R.id.tv_sh_index);
        szIndexTab = findViewById(R.id.tv_sz_index);

        cnStockTab = findViewById(R.id.tv_cn_stock);
        shStockTab = findViewById(R.id.tv_sh_stock);
        szStockTab = findViewById(R.id.tv_sz_stock);

        hkSharesTab = findViewById(R.id.tv_hk_shares);
        hkShSharesTab = findViewById(R.id.tv_hk_sh_shares);
        szSharesTab = findViewById(R.id.tv_hk_sz_shares);
        hsiIndexTab = findViewById(R.id.tv_hsi_index);

        cnGroup = findViewById(R.id.group_cn_list);
        hkGroup = findViewById(R.id.group_hk_list);

        // The processor is built around the chart, so whatever setData passes in reaches flowView
        // through it.
        adapter = new com.fentalor.stock.module.quote.market.adapter.CapitalFlowDataProcessor(flowView);
        // The chart starts in the same non-hk mode as the initial tab-group visibility further
        // down.
        flowView.setHkSharesMode(hkMode);
        flowView.reset();
        flowView.setAutoHideCrossLine(true);
        flowView.setHardwareAccelerationEnabled(false);
        flowView.setTextHeight(DensityUtils.dipToPx(20.0F));
        // Matches the initially selected sh index tab. onShIndexClick sets this same code, and
        // onSzIndexClick sets "399001".
        flowView.setIndexCode("000001");// 默认指数代码

        flowView.setOnKLineListener(new CapitalFlowView.OnKLineListener() {
            @Override
            public void onCrossLineChanged(int position, @Nullable CapitalFlowItem currentPoint, @Nullable CapitalFlowItem lastPoint, boolean needsLeftSeparator) {
                // The listener receives every crosshair change, including null when the crosshair
                // goes away.
                if (crossListener != null) {
                    crossListener.onCrossChanged(currentPoint);
                }

                // A null point means the crosshair was hidden, so the panel is hidden with it.
                if (currentPoint == null) {
                    crossView.setVisibility(GONE);
                } else {
                    LayoutParams params = (LayoutParams) crossView.getLayoutParams();
                    // Only one horizontal constraint is kept: the end edge when needsLeftSeparator
                    // is true, the start edge otherwise. The opposite one is cleared first because
                    // a ConstraintLayout child pinned to both edges of the chart would be centred
                    // between them.
                    if (needsLeftSeparator) { // 显示到右边
                        params.startToStart = LayoutParams.UNSET;
                        params.endToEnd = flowView.getId();
                    } else {
                        params.endToEnd = LayoutParams.UNSET;
                        params.startToStart = flowView.getId();
                    }
                    crossView.setLayoutParams(params);

                    crossView.setVisibility(VISIBLE);
                    // Filled after positioning. Because setCrossData also sets the background,
                    // every shown point repaints the panel completely.
                    crossView.setCrossData(currentPoint);
                }
            }

            @Override
            public void onRangeChanged(int visibleCount, int first, int last, boolean needsLeftSeparator) {
                // first == 0 means the oldest loaded item is in view. This fires on every range
                // change while first stays 0, so the listener may be asked more than once before
                // new data arrives.
                if (first == 0) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });

        flowView.setOnUnitDateListener(new CapitalFlowView.OnUnitDateListener() {
            @Override
            public void onUnitChanged(String unit) {
                // An empty unit is ignored, so the label keeps the last non-empty unit.
                if (EmptyCheckUtil.isNotEmptyText(unit)) {
                    unitView.setText(unit);
                }
            }

            @Override
            public void onDateChanged(String date) {
                // The date is inserted into the update_date string resource each time the chart
                // reports a new one.
                updateTimeView.setText(ResourceUtils.getFormattedString(getContext(), R.string.update_date, date));
            }
        });

        // Initial state: the cn group is shown, only the cn stock tab is selected among the three
        // stock tabs, and the sh index tab is selected.
        cnGroup.setVisibility(VISIBLE);
        hkGroup.setVisibility(GONE);

        cnStockTab.setSelected(true);
        shStockTab.setSelected(false);
        szStockTab.setSelected(false);
        shIndexTab.setSelected(true);
        szIndexTab.setSelected(false);

        cnStockTab.setOnClickListener(v -> onCnStockClick(v));
        shStockTab.setOnClickListener(v -> onShStockClick(v));
        szStockTab.setOnClickListener(v -> onSzStockClick(v));

        shIndexTab.setOnClickListener(v -> onShIndexClick(v));
        szIndexTab.setOnClickListener(v -> onSzIndexClick(v));

        // Initial state of the hk group: only the hk shares tab is selected among the three share
        // tabs. hsiIndexTab is only marked selected, and no click handler is attached to it.
        hkSharesTab.setSelected(true);
        hkShSharesTab.setSelected(false);
        szSharesTab.setSelected(false);
        hsiIndexTab.setSelected(true);

        hkSharesTab.setOnClickListener(this::onHkSharesClick);
        hkShSharesTab.setOnClickListener(this::onShSharesClick);
        szSharesTab.setOnClickListener(this::onSzSharesClick);
    }

    public void refresh() {
        flowView.reset();
    }

    /**
     * Multi-select rule shared by all six share tabs. A selected tab turns off only if another tab
     * of its trio stays selected, so at least one series always remains on the chart. For example,
     * with cn and sh selected, tapping cn removes "HKSCHS" and hides the cn row. Tapping sh next
     * then returns early and changes nothing.
     */
    private void onCnStockClick(View v) {
        if (cnStockTab.isSelected()) {
            if (shStockTab.isSelected() || szStockTab.isSelected()) {
                cnStockTab.setSelected(false);
                flowView.removeIndicator("HKSCHS");
            } else {
                return;
            }
        } else {
            cnStockTab.setSelected(true);
            flowView.addIndicator("HKSCHS");
        }

        // v is the tapped tab, so the panel row follows the tab's new selected state.
        crossView.setCnSharesVisible(v.isSelected());
    }

    /**
     * Same rule for the sh stock tab, with indicator code "HKSCSH" and the panel's sh row.
     */
    private void onShStockClick(View v) {
        if (shStockTab.isSelected()) {
            if (cnStockTab.isSelected() || szStockTab.isSelected()) {
                shStockTab.setSelected(false);
                flowView.removeIndicator("HKSCSH");
            } else {
                return;
            }
        } else {
            shStockTab.setSelected(true);
            flowView.addIndicator("HKSCSH");
        }

        crossView.setShSharesVisible(v.isSelected());
    }

    /**
     * Same rule for the sz stock tab, with indicator code "HKSCSZ" and the panel's sz row.
     */
    private void onSzStockClick(View v) {
        if (szStockTab.isSelected()) {
            if (cnStockTab.isSelected() || shStockTab.isSelected()) {
                szStockTab.setSelected(false);
                flowView.removeIndicator("HKSCSZ");
            } else {
                return;
            }
        } else {
            szStockTab.setSelected(true);
            flowView.addIndicator("HKSCSZ");
        }

        crossView.setSzSharesVisible(v.isSelected());
    }

    /**
     * The index tabs are single-select: exactly one is selected, the chart follows its code, and
     * the panel shows only that index row.
     */
    private void onShIndexClick(View v) {
        shIndexTab.setSelected(true);
        szIndexTab.setSelected(false);

        flowView.setIndexCode("000001");
        crossView.showShIndex();
    }

    private void onSzIndexClick(View v) {
        szIndexTab.setSelected(true);
        shIndexTab.setSelected(false);

        flowView.setIndexCode("399001");
        crossView.showSzIndex();
    }

    /**
     * The hk trio uses the same keep-one-selected rule. It reuses the panel's cn, sh and sz rows,
     * which setHkSharesMode relabels for hk shares.
     */
    private void onHkSharesClick(View v) {
        if (hkSharesTab.isSelected()) {
            if (hkShSharesTab.isSelected() || szSharesTab.isSelected()) {
                hkSharesTab.setSelected(false);
                flowView.removeIndicator("HSSCHK");
            } else {
                return;
            }
        } else {
            hkSharesTab.setSelected(true);
            flowView.addIndicator("HSSCHK");
        }

        crossView.setCnSharesVisible(v.isSelected());
    }

    /**
     * Same rule for the hk sh tab, with indicator code "SHSCHK".
     */
    private void onShSharesClick(View v) {
        if (hkShSharesTab.isSelected()) {
            if (hkSharesTab.isSelected() || szSharesTab.isSelected()) {
                hkShSharesTab.setSelected(false);
                flowView.removeIndicator("SHSCHK");
            } else {
                return;
            }
        } else {
            hkShSharesTab.setSelected(true);
            flowView.addIndicator("SHSCHK");
        }

        crossView.setShSharesVisible(v.isSelected());
    }

    /**
     * Same rule for the hk sz tab, with indicator code "SZSCHK".
     */
    private void onSzSharesClick(View v) {
        if (szSharesTab.isSelected()) {
            if (hkSharesTab.isSelected() || hkShSharesTab.isSelected()) {
                szSharesTab.setSelected(false);
                flowView.removeIndicator("SZSCHK");
            } else {
                return;
            }
        } else {
            szSharesTab.setSelected(true);
            flowView.addIndicator("SZSCHK");
        }

        crossView.setSzSharesVisible(v.isSelected());
    }

    /**
     * The listener is read on each crosshair change, so replacing it takes effect on the next
     * event.
     */
    public void setOnCrossCallBack(CapitalFlowLayout.OnCrossListener listener) {
        this.crossListener = listener;
    }

    /**
     * Called from onRangeChanged whenever the first visible item is index 0. Without a listener
     * set, those events are ignored.
     */
    public void setOnLoadMoreListener(CapitalFlowLayout.OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Hands the response to the processor, which feeds the chart. The layout keeps a reference to
     * the last response.
     */
    public void setData(CapitalFlowKlineResponse list) {
        this.data = list;
        adapter.process(list);
    }

    /**
     * Tab selections inside each group are not reset. Switching modes shows the other group with
     * whatever selection it last had.
     */
    public void setHkSharesMode(boolean hkSharesMode) {
        this.hkMode = hkSharesMode;
        flowView.setHkSharesMode(hkSharesMode);
        crossView.setHkSharesMode(hkMode);

        if (hkMode) {
            cnGroup.setVisibility(GONE);
            hkGroup.setVisibility(VISIBLE);
        } else {
            cnGroup.setVisibility(VISIBLE);
            hkGroup.setVisibility(GONE);
        }
    }
}
