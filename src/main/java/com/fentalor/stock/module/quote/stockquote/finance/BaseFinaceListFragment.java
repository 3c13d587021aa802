/*
 * Shows a stock's financial summary in three panels: profit, balance sheet and cash flow.
 * getBundleData picks the stock, and falls back to HSI on "hk" when none is passed. initBaseView
 * then binds every panel's views and makes each panel header open a web detail page for that
 * stock. Last, it calls refreshData, which subclasses implement to load figures and write them
 * into the protected TextViews. refresh() reruns the same load. setAmountText and setPercentText
 * format each figure and show "--" for values that FinanceFormatter rejects.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import app.util.CommonUtils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import stockdetail.Refreshable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.rx.NextObserver;
import com.yx.quote.domainmodel.model.Stock;

import java.util.concurrent.TimeUnit;

import formatter.FinanceFormatter;
import app.finance.QuoteFormatter;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

/**
 * Subclasses must implement refreshData and supply a layout that contains every view id looked up
 * in the three init methods. findViewById returns null for a missing id, and the setEmptyText and
 * setText calls here would then throw.
 */
public abstract class BaseFinaceListFragment extends BaseFragment implements Refreshable {
    /**
     * 视图
     */
   protected StateLayout profitStateLayout;// 利润
    /**
     * Each metric has a pair of views: the one ending in Yoy and the plain one. Subclasses fill
     * both through setAmountText or setPercentText.
     */
    protected TextView profitUnit;//利润单位
    protected TextView profitYear;//利润年份
    protected TextView totalRevenuesYoy;//营业总收入
    protected TextView totalRevenues;//营业总收入
    protected TextView grossProfitYoy;//毛利润
    protected TextView grossProfit;//毛利润
    protected TextView grossMarginYoy;//毛利率
    protected TextView grossMargin;//毛利率
    protected TextView netIncomeYoy;//净利润
    protected TextView netIncome;//净利润
    protected TextView netIncomeMarginYoy;//净利润率
    protected TextView netIncomeMargin;//净利润率
    protected TextView roaYoy;//ROA
    protected TextView roa;//ROA
    protected TextView roeYoy;//ROE
    protected TextView roe;//ROE
    protected TextView epsYoy;//EPS
    protected TextView eps;//EPS
    protected TextView profitSelect;//可筛选年份

    protected StateLayout liabilityStateLayout;//资产负债
    protected TextView liabilityUnit;//资产负债单位
    protected TextView liabilityYear;//资产负债年份
    protected TextView totalCurrentAssetsYoy;//流动资产总计
    protected TextView totalCurrentAssets;//流动资产总计
    protected TextView totalCurrentLiabilitiesYoy;//流动负债总计
    protected TextView totalCurrentLiabilities;//流动负债总计
    protected TextView currentRatioYoy;//流动比率
    protected TextView currentRatio;//流动比率
    protected TextView totalAssetsYoy;//资产总计
    protected TextView totalAssets;//资产总计
    protected TextView totalLiabilitiesYoy;//负债总计
    protected TextView totalLiabilities;//负债合计
    protected TextView liabilitiesRatioYoy;//负债率
    protected TextView liabilitiesRatio;//负债率
    protected TextView totalEquityYoy;//股东权益合计
    protected TextView totalEquity;//股东权益合计
    protected TextView liabilitySelect;//可筛选年份

    protected StateLayout cashStateLayout;//现金流
    protected TextView cashUnit;//现金流单位
    protected TextView cashYear;//现金流年份
    protected TextView cashFromOperationsYoy;//营业活动产生的现金流
    protected TextView cashFromOperations;//营业活动产生的现金流
    protected TextView cashFromInvestingYoy;//投资活动产生的现金流
    protected TextView cashFromInvesting;//投资活动产生的现金流
    protected TextView cashFromFinancingYoy;//融资活动产生的现金流
    protected TextView cashFromFinancing;//融资活动产生的现金流
    protected TextView netChangeInCashYoy;//现金净增加额
    protected TextView netChangeInCash;//现金净增加额
    protected TextView cashSelect;//可筛选年份
    /**
     * Once getBundleData has run, this is never null, because of the fallback. The three init
     * methods read stock.getId() to build their URLs, so it must be set before initBaseView runs.
     */
    protected Stock stock;

    @Override
    protected void getBundleData() {
        super.getBundleData();
        // A fragment created without a bundle has no arguments, so the parcel is only read when
        // they exist.
        if (getArguments() != null) {
            stock = getArguments().getParcelable("KEY_STOCK");
        }
        // Covers two cases: no arguments, and a bundle without "KEY_STOCK". Both leave a default
        // stock, so the URL building below cannot dereference null.
        if (stock == null) {
            stock = Stock.newStock("hk", "HSI");
        }
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // All three panels must be bound before refreshData, because the subclass writes into
        // these fields as soon as data arrives.
        initProfitView(view);
        initLiabilityView(view);
        initCashView(view);
        refreshData();
    }

    @Override
    public void refresh() {
        // The first load comes from initBaseView and later reloads come from here. Both go through
        // the same refreshData.
        refreshData();
    }

    /**
     * Called once when the view is created and again on every refresh(). Implementations fetch the
     * stock's figures and fill the panel fields, typically through the two format helpers below.
     */
    protected abstract void refreshData();

    public void setAmountText(double amount, TextView currentText) {
        // An invalid value shows "--" and is never passed to QuoteFormatter.
        if (isMissingValue(amount)) {
            currentText.setText("--");
        } else {
            currentText.setText(QuoteFormatter.formatAmount(amount));
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the entering transition gets the left-in animation. Returning null on exit leaves
        // the default behaviour.
        if (enter) {
            return AnimationUtils.loadAnimation(mActivity, R.anim.left_in_right);
        }
        return null;
    }

    /**
     * 是否为无效值
     */
    public boolean isMissingValue(double number) {
        // Inverts FinanceFormatter's validity check, so any value it does not accept counts as
        // missing.
        return !FinanceFormatter.isValidValue(number);
    }

    public void setPercentText(double amount, TextView currentText) {
        if (isMissingValue(amount)) {
            currentText.setText("--");
        } else {
            // Two fixed decimals plus a percent sign. For example, 12.5 is shown as "12.50%".
            currentText.setText(CommonUtils.formatFixed(2, amount) + "%");
        }
    }

    protected void initCashView(View view) {
        cashStateLayout = view.findViewById(R.id.state_cash_layout);
        // This text is what the state layout shows when the cash panel has no data.
        cashStateLayout.setEmptyText(R.string.has_no_cash);
        // The local string is effectively final, so the click observer below can capture it.
        // type=cashflow selects the cash-flow page.
        String cash_web_url = ApiUrls.getWebUrl("/webapp/market/finance.html?symbol=" + stock.getId() + "&type=cashflow");

        RxView.clicks(view.findViewById(R.id.ll_cash))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        // getContext() is evaluated at click time, not when the listener is set
                        // up.
                        CommonWebViewActivity.startWithTitleAndUrl(getContext(), getString(R.string.financial_detail), cash_web_url);
                    }
                });

        cashUnit = view.findViewById(R.id.tv_cash_current_ype);
        // The unit label is set once to the default value string and does not depend on the loaded
        // data.
        cashUnit.setText(ResourceUtils.getFormattedString(R.string.unit_str,ResourceUtils.getString(R.string.stock_value_default)));
        cashYear = view.findViewById(R.id.tv_cash_year);
        cashFromOperationsYoy = view.findViewById(R.id.tv_cash_from_operations_yoy);
        cashFromOperations = view.findViewById(R.id.tv_cash_from_operations);
        cashFromInvestingYoy = view.findViewById(R.id.tv_cash_from_investing_yoy);
        cashFromInvesting = view.findViewById(R.id.tv_cash_from_investing);
        cashFromFinancingYoy = view.findViewById(R.id.tv_cash_from_financing_yoy);
        cashFromFinancing = view.findViewById(R.id.tv_cash_from_financing);
        netChangeInCashYoy = view.findViewById(R.id.tv_net_change_in_cash_yoy);
        netChangeInCash = view.findViewById(R.id.tv_net_change_in_cash);
        cashSelect = view.findViewById(R.id.tv_cash_select);
    }

    /**
     * Follows the same steps as initCashView, with the profit ids and type=income.
     */
    protected void initProfitView(View view){
        profitStateLayout = view.findViewById(R.id.state_profit_layout);
        profitStateLayout.setEmptyText(R.string.has_no_profit);

        String web_url = ApiUrls.getWebUrl("/webapp/market/finance.html?symbol=" + stock.getId() + "&type=income");
        // Uses the same 500 ms click throttle as the cash panel.
        RxView.clicks(view.findViewById(R.id.ll_profit))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        CommonWebViewActivity.startWithTitleAndUrl(getContext(), getString(R.string.financial_detail), web_url);
                    }
                });

        profitUnit = view.findViewById(R.id.tv_profit_current_type);
        // Same fixed unit label as the other panels.
        profitUnit.setText(ResourceUtils.getFormattedString(R.string.unit_str,ResourceUtils.getString(R.string.stock_value_default) ));

        profitYear = view.findViewById(R.id.tv_profit_year);
        totalRevenuesYoy = view.findViewById(R.id.tv_total_revenues_yoy);
        totalRevenues = view.findViewById(R.id.tv_total_revenues);
        grossProfitYoy = view.findViewById(R.id.tv_gross_profit_yoy);
        grossProfit = view.findViewById(R.id.tv_gross_profit);
        grossMarginYoy = view.findViewById(R.id.tv_gross_margin_yoy);
        grossMargin = view.findViewById(R.id.tv_gross_margin);
        netIncomeYoy = view.findViewById(R.id.tv_net_income_yoy);
        netIncome = view.findViewById(R.id.tv_net_income);
        netIncomeMarginYoy = view.findViewById(R.id.tv_net_income_margin_yoy);
        netIncomeMargin = view.findViewById(R.id.tv_net_income_margin);
        roaYoy = view.findViewById(R.id.tv_roa_yoy);
        roa = view.findViewById(R.id.tv_roa);
        roeYoy = view.findViewById(R.id.tv_roe_yoy);
        roe = view.findViewById(R.id.tv_roe);
        epsYoy = view.findViewById(R.id.tv_eps_yoy);
        eps = view.findViewById(R.id.tv_eps);
        profitSelect = view.findViewById(R.id.tv_profit_select);
    }

    /**
     * Follows the same steps as the other two panels, with the balance ids and type=balance.
     */
    protected void initLiabilityView(View view){
        liabilityStateLayout = view.findViewById(R.id.state_liability_layout);
        liabilityStateLayout.setEmptyText(R.string.has_no_liability);

        String web_url = ApiUrls.getWebUrl("/webapp/market/finance.html?symbol=" + stock.getId() + "&type=balance");
        RxView.clicks(view.findViewById(R.id.ll_liability))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        CommonWebViewActivity.startWithTitleAndUrl(getContext(), getString(R.string.financial_detail), web_url);
                    }
                });

        liabilityUnit = view.findViewById(R.id.tv_liability_current_ype);
        // Same fixed unit label as the other panels.
        liabilityUnit.setText(ResourceUtils.getFormattedString(R.string.unit_str,ResourceUtils.getString(R.string.stock_value_default)));

        liabilityYear = view.findViewById(R.id.tv_liability_year);
        totalCurrentAssetsYoy = view.findViewById(R.id.tv_total_current_assets_yoy);
        totalCurrentAssets = view.findViewById(R.id.total_current_assets);
        totalCurrentLiabilitiesYoy = view.findViewById(R.id.tv_total_current_liabilities_yoy);
        totalCurrentLiabilities = view.findViewById(R.id.tv_total_current_liabilities);
        currentRatioYoy = view.findViewById(R.id.tv_current_ratio_yoy);
        currentRatio = view.findViewById(R.id.tv_current_ratio);
        totalAssetsYoy = view.findViewById(R.id.tv_total_assets_yoy);
        totalAssets = view.findViewById(R.id.tv_total_assets);
        totalLiabilitiesYoy = view.findViewById(R.id.tv_total_liabilities_yoy);
        totalLiabilities = view.findViewById(R.id.tv_total_liabilities);
        liabilitiesRatioYoy = view.findViewById(R.id.tv_liabilities_ratio_yoy);
        liabilitiesRatio = view.findViewById(R.id.tv_liabilities_ratio);
        totalEquityYoy = view.findViewById(R.id.tv_total_equity_yoy);
        totalEquity = view.findViewById(R.id.tv_total_equity);
        liabilitySelect = view.findViewById(R.id.tv_liability_select);
    }
}
