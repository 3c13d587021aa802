/*
 * Draws the cash-flow chart with three series: operating, investing and financing cash flow. The
 * base fragment supplies the views and the view model. initBaseView sets the title and legends,
 * then observes the cash-flow LiveData. bindCashflowData shows the empty state or fills the texts
 * and rebuilds the chart. All three datasets share the Y group and one scale series. When the
 * values cross zero, the chart switches to stacked mode and gains a zero tick.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import app.util.CommonUtils;

import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.BaseFinanceChartFragment;
import com.fentalor.stock.module.quote.stockquote.api.bean.UnitInfo;
import com.yx.basic.common.ApiUrls;

import app.chart.Chart;
import app.chart.Dataset;
import app.chart.DataPoint;
import app.chart.Series;

import model.CashFlowData;

/**
 * 现金流量
 * 经营、投资、筹资
 */
public class FinanceCashflowChartFragment extends BaseFinanceChartFragment {

    /**
     * If summary is null, the value texts update and the chart is made visible, but the date, unit
     * and chart data are left as they were.
     */
    private void bindCashflowData(CashFlowData data) {
        if (!data.hasData) {
            showEmptyState();
        } else {
            chart.setVisibility(View.VISIBLE);
            firstValueView.setText(data.firstValue);
            secondValueView.setText(data.secondValue);
            thirdValueView.setText(data.thirdValue);
            UnitInfo label = data.summary;
            if (label == null) return;
            labelView.setText(data.reportDate);
            unitView.setText(String.format("(%s)", label.getText()));
            buildCashflowChart(data);
        }
    }

    /**
     * 现金流量表
     */
    private void buildCashflowChart(CashFlowData data) {
        Chart chart = new Chart();
        Series xLabels = new Series();
        xLabels.setType(300);

        Series primaryDisplayLines = new Series();
        Series secondaryDisplayLines = new Series();

        Dataset dataset1 = data.firstSet;
        // All three flows use order 1 and are added to the Y group, so they share one value range.
        dataset1.setOrder(1);
        dataset1.setColor(getResources().getColor(R.color.finance_legend_1));
        dataset1.setName(getString(R.string.stock_cashflow_manage));
        Dataset dataset2 = data.secondSet;
        dataset2.setOrder(1);
        dataset2.setColor(getResources().getColor(R.color.finance_legend_2));
        dataset2.setName(getString(R.string.stock_cashflow_invest));
        Dataset dataset3 = data.thirdSet;
        dataset3.setOrder(1);
        dataset3.setColor(getResources().getColor(R.color.finance_indicator_2));
        dataset3.setName(getString(R.string.stock_cashflow_financing));
        // Every x label sits at position 0, so the order of data.labels decides how the labels are
        // arranged.
        for (String date : data.labels) {
            xLabels.addPoint(new DataPoint(0, date));
        }
        chart.addYDataset(dataset1);
        chart.addYDataset(dataset2);
        chart.addYDataset(dataset3);

        primaryDisplayLines.setType(400);

        // The range covers all three flows because it is read only after all are added.
        double yMin = chart.getYMin();
        double yMax = chart.getYMax();
        primaryDisplayLines.addPoint(new DataPoint(yMin, CommonUtils.formatFixed(2, yMin)));
        // Stacked mode and a zero tick are set only when the range spans zero. For example,
        // -20..80 gives ticks "-20.00", "0.00", "30.00" and "80.00", while 10..50 gives "10.00",
        // "30.00" and "50.00" without stacking.
        if (yMin < 0 && yMax > 0) {
            chart.setStacked(true);
            primaryDisplayLines.addPoint(new DataPoint(0, CommonUtils.formatFixed(2, 0.0)));
        }
        double midY = (yMin + yMax) / 2;
        primaryDisplayLines.addPoint(new DataPoint(midY, CommonUtils.formatFixed(2, midY)));
        primaryDisplayLines.addPoint(new DataPoint(yMax, CommonUtils.formatFixed(2, yMax)));

        // Only the label and value-tick series are added to this chart.
        chart.addSeries(xLabels);
        chart.addSeries(primaryDisplayLines);
        this.chart.setData(chart);
    }

    @Override
    protected String getFinanceUrl() {
        // type=cashflow selects the cash-flow web page for the view model's stock.
        return ApiUrls.getWebUrl("/webapp/market/finance.html?symbol=" + viewModel.stock.getId() + "&type=cashflow");
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        titleView.setText(R.string.finance_cashflow);

        legendView1.setText(R.string.stock_cashflow_manage);
        legendView2.setText(R.string.stock_cashflow_invest);
        legendView3.setText(R.string.stock_cashflow_financing);
        // The observer is tied to this view's lifecycle.
        viewModel.getCashFlowLiveData().observe(getViewLifecycleOwner(), this::bindCashflowData);
    }

    @Override
    protected void bindSelector() {
        // The view model attaches the cash-flow selection to the shared selector view.
        viewModel.bindCashflowSelector(this.selectorView);
    }
}
