/*
 * Loads and shows three statement sections of a stock: income, balance sheet and cash flow, each
 * in its own inherited StateLayout. refreshData issues one request per section for the shared
 * quarter field; load subscribes and routes data to a show method or marks the section empty or in
 * error. Each show method fills the figures and then reveals the content. One popup, shared by the
 * three selectors, changes quarter and reloads all three sections. AshareFinanceListFragment
 * overrides only refreshData, reusing load and the show methods with its own loader.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.views.QuarterPopup;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceCashListResponse;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceIncomeListResponse;
import com.yx.basic.model.http.api.ashare.response.AShareFinanceLiabilityListResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.function.Consumer;

import app.net.StockBaseObserver;
import io.reactivex.rxjava3.core.Observable;

/**
 * The finance tab's list of a HK or US stock: its income statement, balance sheet and cash flow of
 * the report period picked (the annual report first), each figure with its change on the year
 * before.
 */
public class FinanceListFragment extends BaseFinaceListFragment {

    /**
     * Its three finance calls return the same A-share brief types that the show methods take.
     */
    private final NewsHttpLoader newsHttpLoader = new NewsHttpLoader();
    /** The QuarterPopup code of the report period shown. */
    protected String quarter = "4";

    /**
     * Builds the shared quarter popup after super sets up the inherited views, which it then
     * wires.
     */
    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // A pick sets quarter before refreshData because refreshData reads it; the new label and
        // reload apply to all three sections, not just the one whose selector was clicked.
        QuarterPopup popup = new QuarterPopup(mActivity, 0, (position, item) -> {
            quarter = item.getCode();
            showQuarterName(item.getName());
            refreshData();
        });
        showQuarterName(getString(R.string.financial_report_quarter_4));
        // All three selectors open the same popup, anchored under whichever label was tapped.
        for (TextView select : new TextView[]{profitSelect, liabilitySelect, cashSelect}) {
            select.setOnClickListener(v -> popup.showAsDropDown(v));
        }
    }

    /**
     * Keeps the three selector labels in step, since one quarter drives every section.
     */
    private void showQuarterName(String name) {
        profitSelect.setText(name);
        liabilitySelect.setText(name);
        cashSelect.setText(name);
    }

    /**
     * Three independent requests: one section can show its data while another is empty or in
     * error.
     */
    @Override
    protected void refreshData() {
        String id = stock.getId();
        load(newsHttpLoader.getFinanceIncome(id, quarter, null), profitStateLayout, this::showIncome);
        load(newsHttpLoader.getFinanceLiability(id, quarter, null), liabilityStateLayout, this::showLiability);
        load(newsHttpLoader.getFinanceCash(id, quarter, null), cashStateLayout, this::showCash);
    }

    /**
     * Generic over the payload so each section reuses one observer shape; the inherited
     * bindToLifecycle transformer ties the subscription to the fragment's lifecycle. A response
     * that arrives but fails or has no data leads to showEmpty, and only a thrown error leads to
     * showError.
     */
    protected <T> void load(Observable<BaseResponse<T>> request, StateLayout state, Consumer<T> show) {
        request.compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<T>>() {
            @Override
            public void onNext(BaseResponse<T> response) {
                super.onNext(response);
                // Guarantees that the show methods never receive null data.
                if (response.isSuccess() && response.getData() != null) {
                    show.accept(response.getData());
                } else {
                    state.showEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The section shows an error even when other sections loaded.
                super.onError(e);
                state.showError();
            }
        });
    }

    /** A figure and its change; ratios in percent, amounts in the amount format. */
    private void showFigure(TextView valueText, TextView yoyText, double value, double yoy, boolean percent) {
        // The value may be a ratio or an amount, but the change on the year before is always shown
        // as a percent.
        if (percent) {
            setPercentText(value, valueText);
        } else {
            setAmountText(value, valueText);
        }
        setPercentText(yoy, yoyText);
    }

    /**
     * A payload without a report label counts as empty, and the method returns before any figure
     * is written; showContent runs only after every figure is set.
     */
    protected void showIncome(AShareFinanceIncomeListResponse data) {
        if (data.report == null) {
            profitStateLayout.showEmpty();
            return;
        }
        // The report label from the payload becomes the section's period heading.
        profitYear.setText(data.report);
        showFigure(totalRevenues, totalRevenuesYoy, data.total_revenues, data.total_revenues_yoy, false);
        showFigure(grossProfit, grossProfitYoy, data.gross_profit, data.gross_profit_yoy, false);
        // Gross margin, net margin, ROA and ROE pass true for percent format; revenue, profit, net
        // income and EPS use the amount format.
        showFigure(grossMargin, grossMarginYoy, data.gross_margin, data.gross_margin_yoy, true);
        showFigure(netIncome, netIncomeYoy, data.net_income, data.net_income_yoy, false);
        showFigure(netIncomeMargin, netIncomeMarginYoy, data.net_income_margin, data.net_income_margin_yoy, true);
        showFigure(roa, roaYoy, data.roa, data.roa_yoy, true);
        showFigure(roe, roeYoy, data.roe, data.roe_yoy, true);
        showFigure(eps, epsYoy, data.eps, data.eps_yoy, false);
        profitStateLayout.showContent();
    }

    /**
     * Same empty rule as showIncome; of these figures only liabilities_ratio passes true for
     * percent format.
     */
    protected void showLiability(AShareFinanceLiabilityListResponse data) {
        if (data.report == null) {
            liabilityStateLayout.showEmpty();
            return;
        }
        liabilityYear.setText(data.report);
        showFigure(totalCurrentAssets, totalCurrentAssetsYoy, data.total_current_assets, data.total_current_assets_yoy, false);
        showFigure(totalCurrentLiabilities, totalCurrentLiabilitiesYoy, data.total_current_liabilities, data.total_current_liabilities_yoy, false);
        showFigure(currentRatio, currentRatioYoy, data.current_ratio, data.current_ratio_yoy, false);
        showFigure(totalAssets, totalAssetsYoy, data.total_assets, data.total_assets_yoy, false);
        showFigure(totalLiabilities, totalLiabilitiesYoy, data.total_liabilities, data.total_liabilities_yoy, false);
        showFigure(liabilitiesRatio, liabilitiesRatioYoy, data.liabilities_ratio, data.liabilities_ratio_yoy, true);
        showFigure(totalEquity, totalEquityYoy, data.total_equity, data.total_equity_yoy, false);
        liabilityStateLayout.showContent();
    }

    /**
     * Same empty rule; all four cash figures use the amount format, with each change as a percent.
     */
    protected void showCash(AShareFinanceCashListResponse data) {
        if (data.report == null) {
            cashStateLayout.showEmpty();
            return;
        }
        cashYear.setText(data.report);
        showFigure(cashFromOperations, cashFromOperationsYoy, data.cash_from_operations, data.cash_from_operations_yoy, false);
        showFigure(cashFromInvesting, cashFromInvestingYoy, data.cash_from_investing, data.cash_from_investing_yoy, false);
        showFigure(cashFromFinancing, cashFromFinancingYoy, data.cash_from_financing, data.cash_from_financing_yoy, false);
        showFigure(netChangeInCash, netChangeInCashYoy, data.net_change_in_cash, data.net_change_in_cash_yoy, false);
        cashStateLayout.showContent();
    }

    /**
     * The layout that supplies the views the inherited fields refer to.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance_list;
    }
}
