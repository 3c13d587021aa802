/*
 * Draws the income chart: business income, net income and net income margin. The views come from
 * BaseFinanceChartFragment. initBaseView sets the title and legends and observes the income
 * LiveData. bindIncomeData shows the empty state or fills the texts, then builds a new Chart. In
 * it, the two income amounts form the X group with min/mid/max ticks, and the margin forms the Y
 * group with "%" ticks.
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

import model.IncomeStatementData;

/**
 * 利润图表
 */
public class FinanceIncomeChartFragment extends BaseFinanceChartFragment {

    /**
     * If summary is null, the three value texts and chart visibility update, but the date, unit
     * and chart data stay unchanged.
     */
    private void bindIncomeData(IncomeStatementData data) {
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
            buildIncomeChart(data);
        }
    }

    /**
     * 利润表
     */
    private void buildIncomeChart(IncomeStatementData data) {
        // A fresh Chart is built on every emission and replaces the previous chart data.
        Chart chart = new Chart();
        Series xLabels = new Series();
        xLabels.setType(300);

        Series primaryDisplayLines = new Series();
        Series secondaryDisplayLines = new Series();

        Dataset dataset1 = data.firstSet;
        // The two amount sets use order 0 and the margin uses 1, matching the X and Y groups they
        // join below.
        dataset1.setOrder(0);
        dataset1.setColor(getResources().getColor(R.color.finance_legend_1));
        dataset1.setName(getString(R.string.business_income));
        Dataset dataset2 = data.secondSet;
        dataset2.setOrder(0);
        dataset2.setColor(getResources().getColor(R.color.finance_legend_2));
        dataset2.setName(getString(R.string.net_income));
        Dataset dataset3 = data.thirdSet;
        dataset3.setOrder(1);
        dataset3.setColor(getResources().getColor(R.color.finance_indicator_2));
        dataset3.setName(getString(R.string.net_income_margin));
        // Every x label sits at position 0, so the order of data.labels decides how the labels are
        // arranged.
        for (String date : data.labels) {
            xLabels.addPoint(new DataPoint(0, date));
        }
        // clampAndRound(false) is applied only to the two amount sets, before the chart reads its
        // range.
        dataset1.clampAndRound(false);
        dataset2.clampAndRound(false);
        chart.addXDataset(dataset1);
        chart.addXDataset(dataset2);
        chart.addYDataset(dataset3);

        primaryDisplayLines.setType(400);

        // The range spans both income amounts. For example, 100 and 300 give ticks "100.00",
        // "200.00" and "300.00".
        double xMin = chart.getXMin();
        double xMax = chart.getXMax();
        primaryDisplayLines.addPoint(new DataPoint(xMin, CommonUtils.formatFixed(2, xMin)));
        double midX = (xMax + xMin) / 2;
        primaryDisplayLines.addPoint(new DataPoint(midX, CommonUtils.formatFixed(2, midX)));
        primaryDisplayLines.addPoint(new DataPoint(xMax, CommonUtils.formatFixed(2, xMax)));

        // 百分比刻度
        double yMin = chart.getYMin();
        // This range comes from the margin dataset alone. For example, 5..15 gives "5.00%",
        // "10.00%" and "15.00%".
        double yMax = chart.getYMax();
        secondaryDisplayLines.setType(200);
        secondaryDisplayLines.addPoint(new DataPoint(yMin, CommonUtils.formatFixed(2, yMin) + "%"));
        double midY = (yMax + yMin) / 2;
        secondaryDisplayLines.addPoint(new DataPoint(midY, CommonUtils.formatFixed(2, midY) + "%"));
        secondaryDisplayLines.addPoint(new DataPoint(yMax, CommonUtils.formatFixed(2, yMax) + "%"));

        // Label series first, then the amount ticks, then the percent ticks.
        chart.addSeries(xLabels);
        chart.addSeries(primaryDisplayLines);
        chart.addSeries(secondaryDisplayLines);
        // this.chart is the view field; the local variable of the same name is the data being
        // handed to it.
        this.chart.setData(chart);
    }

    @Override
    protected String getFinanceUrl() {
        // type=income selects the income web page for the view model's stock.
        return ApiUrls.getWebUrl("/webapp/market/finance.html?symbol=" + viewModel.stock.getId() + "&type=income");
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        titleView.setText(R.string.finance_income);
        legendView1.setText(R.string.business_income);
        legendView2.setText(R.string.net_income);
        legendView3.setText(R.string.net_income_margin);
        // With no attached activity, the fragment skips observing, so no income data is ever
        // bound.
        if (getActivity() == null) return;
        viewModel.getIncomeLiveData().observe(getViewLifecycleOwner(), this::bindIncomeData);
    }

    @Override
    protected void bindSelector() {
        // The view model attaches the income selection to the shared selector view.
        viewModel.bindIncomeSelector(this.selectorView);
    }
}
