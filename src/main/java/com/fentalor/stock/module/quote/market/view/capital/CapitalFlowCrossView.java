/*
 * Builds the floating panel shown at a crosshair point of the capital flow chart: the date, three
 * share-flow values and one index value for that point. setHkSharesMode changes the labels and
 * which CapitalFlowItem fields setCrossData reads. The mode should therefore be set before data,
 * so that values match labels. The owning layout drives the show and hide methods to mirror its
 * tab selection.
 */
package com.fentalor.stock.module.quote.market.view.capital;

import app.util.CommonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.CapitalFlowItem;
import com.fentalor.stock.utils.ResourceUtils;

import app.finance.QuoteFormatter;

import app.quote.render.QuoteTheme;

/**
 * 交叉资金流水显示的浮层
 */
public class CapitalFlowCrossView extends LinearLayout {
    private TextView dateView;
    private TextView cnSharesLabel, shSharesLabel, szSharesLabel;
    private TextView shIndexLabel, szIndexLabel;
    private TextView cnSharesView, shSharesView, szSharesView;
    private TextView shIndexView, szIndexView;

    private boolean cnVisible = true;
    private boolean shVisible = false;
    private boolean szVisible = false;
    private boolean hkVisible = true;
    private boolean extraVisible = false;

    /**
     * Chooses between the plain fields and the Hk-suffixed fields of CapitalFlowItem in
     * setCrossData. It is false until setHkSharesMode is called.
     */
    private boolean hkSharesMode;

    public CapitalFlowCrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cross_capital_flow, this, true);
        dateView = findViewById(R.id.tv_date);

        cnSharesLabel = findViewById(R.id.cn_shares_label);
        shSharesLabel = findViewById(R.id.sh_shares_label);
        szSharesLabel = findViewById(R.id.sz_shares_label);

        shIndexLabel = findViewById(R.id.sh_index_label);
        szIndexLabel = findViewById(R.id.sz_index_label);

        cnSharesView = findViewById(R.id.cn_shares);
        shSharesView = findViewById(R.id.sh_shares);
        szSharesView = findViewById(R.id.sz_shares);

        shIndexView = findViewById(R.id.sh_index);
        szIndexView = findViewById(R.id.sz_index);
    }

    /**
     * Each toggle looks up its row container on every call. GONE is used rather than INVISIBLE, so
     * a hidden row takes no space and the panel shrinks.
     */
    public void setCnSharesVisible(boolean visible) {
        findViewById(R.id.layout_cn_shares).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setShSharesVisible(boolean visible) {
        findViewById(R.id.layout_sh_shares).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSzSharesVisible(boolean visible) {
        findViewById(R.id.layout_sz_shares).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * After either index method, exactly one of the two index rows is visible.
     */
    public void showShIndex() {
        findViewById(R.id.layout_sh_index).setVisibility(VISIBLE);
        findViewById(R.id.layout_sz_index).setVisibility(GONE);
    }

    public void showSzIndex() {
        findViewById(R.id.layout_sz_index).setVisibility(VISIBLE);
        findViewById(R.id.layout_sh_index).setVisibility(GONE);
    }

    /**
     * data must be non-null. Each share value takes both its text and its colour from the same
     * field, so a negative flow is drawn in the change colour that QuoteFormatter gives negative
     * values.
     */
    public void setCrossData(CapitalFlowItem data) {
        setBackgroundColor(ResourceUtils.getColor(R.color.floatBackground));

        dateView.setText(QuoteTheme.formatDateTime(data.time));

        cnSharesView.setText(QuoteFormatter.formatValue(hkSharesMode ? data.cnSharesHk : data.cnShares, 2, true));
        cnSharesView.setTextColor(QuoteFormatter.getChangeColor(hkSharesMode ? data.cnSharesHk : data.cnShares));

        shSharesView.setText(QuoteFormatter.formatValue(hkSharesMode ? data.shSharesHk : data.shShares, 2, true));
        shSharesView.setTextColor(QuoteFormatter.getChangeColor(hkSharesMode ? data.shSharesHk : data.shShares));

        szSharesView.setText(QuoteFormatter.formatValue(hkSharesMode ? data.szSharesHk : data.szShares, 2, true));
        szSharesView.setTextColor(QuoteFormatter.getChangeColor(hkSharesMode ? data.szSharesHk : data.szShares));

        // In hk mode this row reads shIndexHk and colours it by shIndexHkChange, which matches the
        // hsi_index label set in setHkSharesMode.
        shIndexView.setText(CommonUtils.formatFixed(2, hkSharesMode ? data.shIndexHk : data.shIndex));
        shIndexView.setTextColor(QuoteFormatter.getChangeColor(hkSharesMode ? data.shIndexHkChange : data.shIndexChange));

        // The sz index row has no hk variant, so it reads szIndex and szIndexChange in both modes.
        szIndexView.setText(CommonUtils.formatFixed(2, data.szIndex));
        szIndexView.setTextColor(QuoteFormatter.getChangeColor(data.szIndexChange));
    }

    /**
     * Only the labels change here. Values shown earlier keep their old fields until the next
     * setCrossData call.
     */
    public void setHkSharesMode(boolean hkSharesMode) {
        this.hkSharesMode = hkSharesMode;
        cnSharesLabel.setText(ResourceUtils.getString(hkSharesMode ?
                R.string.hk_shares_all : R.string.cn_shares_all));
        shSharesLabel.setText(ResourceUtils.getString(this.hkSharesMode ? R.string.hk_shares_sh : R.string.sh_shares_all));
        szSharesLabel.setText(ResourceUtils.getString(this.hkSharesMode ? R.string.hk_shares_sz : R.string.sz_shares_all));
        shIndexLabel.setText(ResourceUtils.getString(this.hkSharesMode ? R.string.hsi_index : R.string.sh_index_));
    }
}
