package com.fentalor.stock.module.quote.stockquote;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.finance.StockFinanceViewModel;
import com.fentalor.stock.module.quote.stockquote.port.fragment.FinanceFragment;
import com.fentalor.stock.module.quote.view.finance.FinanceChartView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.base.BaseFragment;

/**
 * One statement card of the finance tab's charts (income, balance sheet, cash flow): title, report
 * picker, the latest report's three figures with their legends, the unit and the chart. Its data
 * comes from the StockFinanceViewModel of the FinanceFragment above it; a tap on the title opens
 * the statement's detail page.
 */
public abstract class BaseFinanceChartFragment extends BaseFragment {

    protected StockFinanceViewModel viewModel;
    protected FinanceChartView chart;
    protected TextView titleView;
    protected TextView selectorView;
    protected TextView labelView;
    protected TextView unitView;
    protected TextView firstValueView;
    protected TextView secondValueView;
    protected TextView thirdValueView;
    protected TextView legendView1;
    protected TextView legendView2;
    protected TextView legendView3;

    /** The statement's detail page. */
    protected abstract String getFinanceUrl();

    /** Joins the report picker to the statement's loader. */
    protected abstract void bindSelector();

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        Fragment owner = this;
        while (owner != null && !(owner instanceof FinanceFragment)) {
            owner = owner.getParentFragment();
        }
        viewModel = new ViewModelProvider(owner == null ? this : owner).get(StockFinanceViewModel.class);
        chart = view.findViewById(R.id.finance_chart);
        titleView = view.findViewById(R.id.tv_finance_title);
        selectorView = view.findViewById(R.id.tv_finance_selector);
        labelView = view.findViewById(R.id.tv_finance_label);
        unitView = view.findViewById(R.id.tv_finance_unit);
        firstValueView = view.findViewById(R.id.tv_finance_value_1);
        secondValueView = view.findViewById(R.id.tv_finance_value_2);
        thirdValueView = view.findViewById(R.id.tv_finance_value_3);
        legendView1 = view.findViewById(R.id.tv_finance_legend_1);
        legendView2 = view.findViewById(R.id.tv_finance_legend_2);
        legendView3 = view.findViewById(R.id.tv_finance_legend_3);
        titleView.setOnClickListener(v -> CommonWebViewActivity.startWithTitleAndUrl(getContext(),
                getString(R.string.financial_detail), getFinanceUrl()));
        bindSelector();
    }

    /** No report for the picked period: no chart, "--" for the figures. */
    protected void showEmptyState() {
        chart.setVisibility(View.GONE);
        labelView.setText(R.string.empty_default);
        unitView.setText("");
        firstValueView.setText("--");
        secondValueView.setText("--");
        thirdValueView.setText("--");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance_chart_item;
    }
}
