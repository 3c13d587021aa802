/*
 * Loads a stock's income, balance-sheet and cash-flow figures for a chosen report period. Each
 * response becomes headline strings plus three chart datasets, published through one LiveData per
 * statement. A bind method ties a TextView to a QuarterPopup and starts the first load with code
 * "4". After that, each refresh method checks isHSStock and calls one of two loaders, which differ
 * in date format, unit code, label source and whether ratios come from the server or are computed
 * here. Each loader builds a fresh data object, fills it only on a successful non-empty response,
 * and publishes it on error, on an empty or failed response, or after filling. The public stock
 * field must be set before any refresh, or nothing is requested.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import app.chart.Dataset;
import app.finance.QuoteUnits;
import app.net.StockBaseObserver;
import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.EmptyCheckUtil;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.bean.UnitInfo;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityResponse;
import com.fentalor.stock.module.quote.stockquote.views.QuarterPopup;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import model.CashFlowData;
import model.IncomeStatementData;
import model.LiabilityData;

/**
 * Keeps one LiveData per statement. Views read them through the getters, and the bind methods
 * start the loads that feed them.
 */
public class StockFinanceViewModel extends ViewModel {

    /**
     * A single loader instance serves the income, liability and cash-flow requests for the whole
     * life of the ViewModel.
     */
    private NewsHttpLoader httpLoader;
    /**
     * Must be set before a refresh or bind call. The refresh methods return early while it is
     * null, and its id keys every request the loaders make.
     */
    public com.yx.quote.domainmodel.model.Stock stock;

    /**
     * Gets a new IncomeStatementData each time an income request ends, whether or not it was
     * filled.
     */
    private MutableLiveData<IncomeStatementData> incomeLiveData;

    /**
     * All three LiveData are created here, including the two whose fields are declared further
     * down. So the getters and the callbacks never see a null LiveData.
     */
    public StockFinanceViewModel() {
        super();
        httpLoader = new NewsHttpLoader();
        incomeLiveData = new MutableLiveData<>();

        liabilityLiveData = new MutableLiveData<>();

        cashFlowLiveData = new MutableLiveData<>();
    }


    /**
     * Income path for stocks where isHSStock is false. Dates arrive as yyyy-MM-dd HH:mm:ss, each
     * row carries its own curr_unit, and the margin is computed here from net income over
     * operating income.
     */
    private void loadOverseasIncome(String year) {
        // Created before subscribing so that both callbacks publish the same object. Each call
        // makes its own object, so overlapping calls publish in the order their responses arrive.
        IncomeStatementData incomeData = new IncomeStatementData();
        httpLoader.getFinanceIncome(stock.getId(), year)
                .subscribe(new StockBaseObserver<BaseResponse<FinanceIncomeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the object goes out unfilled, so observers get a value with
                        // hasData never set to true instead of waiting forever.
                        incomeLiveData.setValue(incomeData);
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceIncomeResponse> resp) {
                        // LiveData.setValue throws off the main thread, so this subscription has
                        // to deliver its callbacks on the main thread.
                        super.onNext(resp);
                        // The data counts only when isSuccess is true, the payload is non-null and
                        // its list is non-empty. The list.get(0) below depends on that last check.
                        boolean noContent = resp.isSuccess();
                        if (noContent && resp.getData() != null
                                && EmptyCheckUtil.isNotEmptyCollection(resp.getData().list)) {
                            incomeData.hasData = true;
                            List<FinanceIncomeResponse.IncomeBean> list = resp.getData().list;

                            //货币单位
                            FinanceIncomeResponse.IncomeBean firstItem = list.get(0);
                            // The headline date and values come from the list's first element,
                            // read before the list is reversed further down.
                            incomeData.reportDate = DateUtil.reformatDate(firstItem.end_date,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            incomeData.firstValue = QuoteUnits.formatVolume(firstItem.operating_income, firstItem.curr_unit);
                            incomeData.secondValue = QuoteUnits.formatVolume(firstItem.net_income, firstItem.curr_unit);
                            // The headline ratio text is built by formatPercent from net income
                            // against operating income, both taken from the first element.
                            incomeData.thirdValue = QuoteUnits.formatPercent(firstItem.net_income, firstItem.operating_income);

                            // This will end up holding the UnitInfo of the row with the largest
                            // divisor. That divisor sets the common scale for all bars, and its
                            // currency name is the one shown.
                            UnitInfo summary = null;

                            for (FinanceIncomeResponse.IncomeBean incomeBean : list) {
                                UnitInfo cursor =
                                        QuoteUnits.buildUnitInfo(incomeBean.curr_unit,
                                                incomeBean.operating_income, incomeBean.net_income);

                                //币种名称
                                String currName = TextUtils.isEmpty(incomeBean.curr_name) ?
                                        com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper.getCurrencyName(incomeBean.curr_type)
                                        : incomeBean.curr_name;
                                cursor.setCurrency(currName);
                                // A strict greater-than means a tie keeps the earlier row. For
                                // example, rows with divisors 10000, 100000000 and 100000000
                                // select the second row.
                                if (summary == null || cursor.getDivisor() > summary.getDivisor()) {
                                    summary = cursor;
                                }

                            }
                            // This is non-null here, because the list is known to be non-empty, so
                            // the loop ran at least once.
                            incomeData.summary = summary;

                            // Reverses the response list in place. Chart entries and labels
                            // therefore run in the opposite order to the server list, and the
                            // headline element becomes the last bar.
                            Collections.reverse(list);
                            double value;
                            // Every value is divided by this one divisor, so all bars share a
                            // scale. For example, with a divisor of 100000000, a scaled amount of
                            // 350000000 plots as 3.5.
                            double norm = incomeData.summary.getDivisor();
                            Dataset set1 = new Dataset();
                            Dataset set2 = new Dataset();
                            Dataset set3 = new Dataset();
                            ArrayList<String> labels = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                FinanceIncomeResponse.IncomeBean item = list.get(i);
                                // Labels are the fiscal years turned into strings, one per bar and
                                // in the same reversed order as the values.
                                labels.add(item.fiscal_year + "");
                                // scaleByUnit first brings the amount into a common base using the
                                // row's own curr_unit. Only then is it divided by the shared
                                // divisor, so rows with different units still compare correctly.
                                value = QuoteUnits.scaleByUnit(item.operating_income, item.curr_unit);
                                value = value / norm;
                                set1.addValue(value);
                                // The tag keeps the row's own formatted amount, so the label text
                                // does not depend on the shared divisor.
                                set1.addTag(QuoteUnits.formatVolume(item.operating_income, item.curr_unit));
                                double secondValue = QuoteUnits.scaleByUnit(item.net_income, item.curr_unit);
                                secondValue = secondValue / norm;
                                set2.addValue(secondValue);
                                set2.addTag(QuoteUnits.formatVolume(item.net_income, item.curr_unit));
                                double percent = 0;
                                // Both values were divided by the same divisor, so the divisor
                                // cancels out of this ratio. The zero check stops a division by
                                // zero and leaves such a year at 0. Example: 200 operating and 50
                                // net give 50 * 100 / 200 = 25.
                                if (value != 0) {
                                    percent = secondValue * 100 / value;
                                }
                                set3.addValue(percent);
                                // This is written as a two-decimal percentage via formatFixed; 25
                                // becomes the text "25.00%" only if formatFixed pads to two
                                // decimals.
                                set3.addTag(String.format("%s%%", CommonUtils.formatFixed(2, percent)));
                            }
                            incomeData.firstSet = set1;
                            incomeData.secondSet = set2;
                            incomeData.thirdSet = set3;
                            incomeData.labels = labels;

                            // Published only after all fields and sets are assigned, so observers
                            // never see a partly filled object.
                            incomeLiveData.setValue(incomeData);
                        } else {
                            incomeLiveData.setValue(incomeData);
                        }
                    }
                });
    }


    /**
     * Declared here but created in the constructor. It is fed by both liability loaders.
     */
    private MutableLiveData<LiabilityData> liabilityLiveData;

    /**
     * Cash-flow path for stocks where isHSStock is false. Each row's curr_unit is used, and there
     * is no ratio: all three sets are amounts.
     */
    private void loadOverseasCashFlow(String year) {
        CashFlowData cashFlowData = new CashFlowData();
        httpLoader.getFinanceCash(stock.getId(), year)
                .subscribe(new StockBaseObserver<BaseResponse<FinanceCashResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Publishes the unfilled object so observers can leave their loading
                        // state.
                        cashFlowLiveData.setValue(cashFlowData);
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceCashResponse> resp) {
                        super.onNext(resp);
                        // The same gate as for income applies: success, a non-null payload and a
                        // non-empty list are all required before list.get(0).
                        boolean noContent = resp.isSuccess();
                        if (noContent && resp.getData() != null
                                && EmptyCheckUtil.isNotEmptyCollection(resp.getData().list)) {
                            cashFlowData.hasData = true;
                            List<FinanceCashResponse.CashFlowBean> list = resp.getData().list;

                            //货币单位
                            FinanceCashResponse.CashFlowBean firstItem = list.get(0);
                            cashFlowData.reportDate = DateUtil.reformatDate(firstItem.end_date,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            // The headline operating, investing and financing amounts are each
                            // formatted with the first element's curr_unit.
                            cashFlowData.firstValue = QuoteUnits.formatVolume(firstItem.cash_from_operations, firstItem.curr_unit);
                            cashFlowData.secondValue = QuoteUnits.formatVolume(firstItem.cash_from_investing, firstItem.curr_unit);
                            cashFlowData.thirdValue = QuoteUnits.formatVolume(firstItem.cash_from_financing, firstItem.curr_unit);

                            UnitInfo summary = null;

                            for (FinanceCashResponse.CashFlowBean cashFlowBean : list) {
                                // The UnitInfo is built from all three flows, so a large amount in
                                // any one of them can raise the divisor chosen as the shared
                                // scale.
                                UnitInfo cursor =
                                        QuoteUnits.buildUnitInfo(cashFlowBean.curr_unit,
                                                cashFlowBean.cash_from_operations, cashFlowBean.cash_from_investing,
                                                cashFlowBean.cash_from_financing);

                                //币种名称
                                String currName = TextUtils.isEmpty(cashFlowBean.curr_name) ?
                                        com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper.getCurrencyName(cashFlowBean.curr_type)
                                        : cashFlowBean.curr_name;
                                cursor.setCurrency(currName);
                                if (summary == null || cursor.getDivisor() > summary.getDivisor()) {
                                    summary = cursor;
                                }

                            }
                            cashFlowData.summary = summary;

                            // Reverses the list in place after the headline values have been read
                            // from element 0.
                            Collections.reverse(list);
                            double value;
                            double norm = cashFlowData.summary.getDivisor();
                            Dataset set1 = new Dataset();
                            Dataset set2 = new Dataset();
                            Dataset set3 = new Dataset();
                            ArrayList<String> labels = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                FinanceCashResponse.CashFlowBean item = list.get(i);
                                labels.add(item.fiscal_year + "");
                                // The variable value is reused for each flow. Each one is
                                // unit-scaled with the row's curr_unit, then divided by the shared
                                // divisor before it is added to its set.
                                value = QuoteUnits.scaleByUnit(item.cash_from_operations, item.curr_unit);
                                value = value / norm;
                                set1.addValue(value);
                                set1.addTag(QuoteUnits.formatVolume(item.cash_from_operations, item.curr_unit));
                                value = QuoteUnits.scaleByUnit(item.cash_from_investing, item.curr_unit);
                                value = value / norm;
                                set2.addValue(value);
                                set2.addTag(QuoteUnits.formatVolume(item.cash_from_investing, item.curr_unit));
                                value = QuoteUnits.scaleByUnit(item.cash_from_financing, item.curr_unit);
                                value = value / norm;
                                set3.addValue(value);
                                set3.addTag(QuoteUnits.formatVolume(item.cash_from_financing, item.curr_unit));
                            }
                            cashFlowData.firstSet = set1;
                            cashFlowData.secondSet = set2;
                            cashFlowData.thirdSet = set3;
                            cashFlowData.labels = labels;

                            // Published only once all three sets and the labels are in place.
                            cashFlowLiveData.setValue(cashFlowData);
                        } else {
                            cashFlowLiveData.setValue(cashFlowData);
                        }
                    }
                });
    }

    /**
     * Cash-flow path for stocks where isHSStock is true. Every amount uses the fixed unit code
     * "0", dates arrive as yyyyMMdd, and labels come from getYear.
     */
    private void loadHsCashFlow(String year) {
        CashFlowData cashFlowData = new CashFlowData();
        httpLoader.getFinanceCash(stock.getId(), year)
                .subscribe(new StockBaseObserver<BaseResponse<FinanceCashResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure the empty object still goes out, so observers are not left
                        // waiting.
                        cashFlowLiveData.setValue(cashFlowData);
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceCashResponse> resp) {
                        super.onNext(resp);
                        boolean noContent = resp.isSuccess();
                        if (noContent && resp.getData() != null
                                && EmptyCheckUtil.isNotEmptyCollection(resp.getData().list)) {
                            cashFlowData.hasData = true;
                            List<FinanceCashResponse.CashFlowBean> list = resp.getData().list;

                            //货币单位
                            FinanceCashResponse.CashFlowBean firstItem = list.get(0);
                            // The report period arrives in yyyyMMdd form, for example 20231231,
                            // which becomes 2023-12-31.
                            cashFlowData.reportDate = DateUtil.reformatDate(firstItem.getReportPeriod(),
                                    "yyyyMMdd", "yyyy-MM-dd");
                            // These use getter methods rather than the raw fields, with unit "0"
                            // in place of a per-row curr_unit.
                            cashFlowData.firstValue = QuoteUnits.formatVolume(firstItem.getOperationsCash(), "0");
                            cashFlowData.secondValue = QuoteUnits.formatVolume(firstItem.getInvestingCash(), "0");
                            cashFlowData.thirdValue = QuoteUnits.formatVolume(firstItem.getFinancingCash(), "0");

                            UnitInfo summary = null;

                            for (FinanceCashResponse.CashFlowBean cashFlowBean : list) {
                                // The divisor is chosen across all three flows using unit "0"; the
                                // row with the largest divisor wins, as on the other paths.
                                UnitInfo cursor =
                                        QuoteUnits.buildUnitInfo("0",
                                                cashFlowBean.getOperationsCash(), cashFlowBean.getInvestingCash(),
                                                cashFlowBean.getFinancingCash());

                                //币种名称
                                String currName = cashFlowBean.curr_name;
                                // There is no fallback here, so a null or empty curr_name is
                                // passed to setCurrency unchanged.
                                cursor.setCurrency(currName);
                                if (summary == null || cursor.getDivisor() > summary.getDivisor()) {
                                    summary = cursor;
                                }

                            }
                            cashFlowData.summary = summary;

                            // Reverses the list in place, after the headline values have been
                            // taken from element 0.
                            Collections.reverse(list);
                            double value;
                            double norm = cashFlowData.summary.getDivisor();
                            Dataset set1 = new Dataset();
                            Dataset set2 = new Dataset();
                            Dataset set3 = new Dataset();
                            ArrayList<String> labels = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                FinanceCashResponse.CashFlowBean item = list.get(i);
                                // Labels come from getYear rather than from fiscal_year.
                                labels.add(item.getYear());
                                value = QuoteUnits.scaleByUnit(item.getOperationsCash(), "0");
                                value = value / norm;
                                set1.addValue(value);
                                set1.addTag(QuoteUnits.formatVolume(item.getOperationsCash(), "0"));
                                value = QuoteUnits.scaleByUnit(item.getInvestingCash(), "0");
                                value = value / norm;
                                set2.addValue(value);
                                set2.addTag(QuoteUnits.formatVolume(item.getInvestingCash(), "0"));
                                value = QuoteUnits.scaleByUnit(item.getFinancingCash(), "0");
                                value = value / norm;
                                set3.addValue(value);
                                set3.addTag(QuoteUnits.formatVolume(item.getFinancingCash(), "0"));
                            }
                            cashFlowData.firstSet = set1;
                            cashFlowData.secondSet = set2;
                            cashFlowData.thirdSet = set3;
                            cashFlowData.labels = labels;

                            // Published only after the sets and labels are assigned.
                            cashFlowLiveData.setValue(cashFlowData);
                        } else {
                            cashFlowLiveData.setValue(cashFlowData);
                        }
                    }
                });
    }

    /**
     * Declared here but created in the constructor. It is fed by both cash-flow loaders.
     */
    private MutableLiveData<CashFlowData> cashFlowLiveData;

    /**
     * Income path for stocks where isHSStock is true. Amounts use unit "0", dates are yyyyMMdd,
     * and the ratio comes from the server through getRetainedProfitsRate rather than being
     * computed.
     */
    private void loadHsIncome(String year) {
        IncomeStatementData incomeData = new IncomeStatementData();
        httpLoader.getFinanceIncome(stock.getId(), year)
                .subscribe(new StockBaseObserver<BaseResponse<FinanceIncomeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Publishes the unfilled object when the request fails.
                        incomeLiveData.setValue(incomeData);
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceIncomeResponse> resp) {
                        super.onNext(resp);
                        // Element 0 is read only after a successful response with a non-empty
                        // list.
                        boolean noContent = resp.isSuccess();
                        if (noContent && resp.getData() != null
                                && EmptyCheckUtil.isNotEmptyCollection(resp.getData().list)) {
                            incomeData.hasData = true;
                            List<FinanceIncomeResponse.IncomeBean> list = resp.getData().list;

                            //货币单位
                            FinanceIncomeResponse.IncomeBean firstItem = list.get(0);
                            incomeData.reportDate = DateUtil.reformatDate(firstItem.getReportPeriod(),
                                    "yyyyMMdd", "yyyy-MM-dd");
                            incomeData.firstValue = QuoteUnits.formatVolume(firstItem.getTotalRevenues(), "0");
                            incomeData.secondValue = QuoteUnits.formatVolume(firstItem.getRetainedProfits(), "0");
                            // The server rate is shown as two decimals with a percent sign,
                            // without any division here.
                            incomeData.thirdValue = String.format("%s%%", CommonUtils.formatFixed(2, firstItem.getRetainedProfitsRate()));

                            UnitInfo summary = null;

                            for (FinanceIncomeResponse.IncomeBean incomeBean : list) {
                                // The divisor is chosen from revenue and retained profit only; the
                                // rate takes no part in it.
                                UnitInfo cursor =
                                        QuoteUnits.buildUnitInfo("0",
                                                incomeBean.getTotalRevenues(), incomeBean.getRetainedProfits());

                                //币种名称
                                String currName = incomeBean.curr_name;
                                cursor.setCurrency(currName);
                                if (summary == null || cursor.getDivisor() > summary.getDivisor()) {
                                    summary = cursor;
                                }

                            }
                            // This is non-null here, because the loop over a non-empty list ran at
                            // least once.
                            incomeData.summary = summary;

                            // Reverses the list in place, so the bars run in the opposite order to
                            // the server list.
                            Collections.reverse(list);
                            double value;
                            double norm = incomeData.summary.getDivisor();
                            Dataset set1 = new Dataset();
                            Dataset set2 = new Dataset();
                            Dataset set3 = new Dataset();
                            ArrayList<String> labels = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                FinanceIncomeResponse.IncomeBean item = list.get(i);
                                labels.add(item.getYear());
                                value = item.getTotalRevenues();
                                value = value / norm;
                                set1.addValue(value);
                                set1.addTag(QuoteUnits.formatVolume(item.getTotalRevenues(), "0"));
                                // Retained profit is unit-scaled with "0" and then divided by the
                                // shared divisor.
                                value = QuoteUnits.scaleByUnit(item.getRetainedProfits(), "0");
                                value = value / norm;
                                set2.addValue(value);
                                set2.addTag(QuoteUnits.formatVolume(item.getRetainedProfits(), "0"));
                                // The third set plots the server rate as it comes, with no
                                // division by the divisor, so it stays in percent.
                                double percent = item.getRetainedProfitsRate();
                                set3.addValue(percent);
                                set3.addTag(String.format("%s%%", CommonUtils.formatFixed(2, percent)));
                            }
                            incomeData.firstSet = set1;
                            incomeData.secondSet = set2;
                            incomeData.thirdSet = set3;
                            incomeData.labels = labels;

                            incomeLiveData.setValue(incomeData);
                        } else {
                            incomeLiveData.setValue(incomeData);
                        }
                    }
                });
    }

    /**
     * Hands out the income data as read-only LiveData, while the other two getters return the
     * mutable objects.
     */
    LiveData<IncomeStatementData> getIncomeLiveData() {
        return incomeLiveData;
    }

    /**
     * Balance-sheet path for stocks where isHSStock is true. It reads total_assets and
     * total_liabilities with unit "0" and takes the liability ratio from getTotalLiabilitiesRate.
     */
    private void loadHsLiability(String year) {
        LiabilityData liabilityData = new LiabilityData();
        httpLoader.getFinanceLiability(stock.getId(), year)
                .subscribe(new StockBaseObserver<BaseResponse<FinanceLiabilityResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Publishes the unfilled object on failure.
                        liabilityLiveData.setValue(liabilityData);
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceLiabilityResponse> resp) {
                        super.onNext(resp);
                        boolean noContent = resp.isSuccess();
                        if (noContent && resp.getData() != null
                                && EmptyCheckUtil.isNotEmptyCollection(resp.getData().list)) {
                            liabilityData.hasData = true;
                            List<FinanceLiabilityResponse.DebtBean> list = resp.getData().list;

                            //货币单位
                            FinanceLiabilityResponse.DebtBean firstItem = list.get(0);
                            liabilityData.reportDate = DateUtil.reformatDate(firstItem.getReportPeriod(),
                                    "yyyyMMdd", "yyyy-MM-dd");
                            liabilityData.firstValue = QuoteUnits.formatVolume(firstItem.total_assets, "0");
                            liabilityData.secondValue = QuoteUnits.formatVolume(firstItem.total_liabilities, "0");
                            // The headline ratio is the server rate formatted to two decimals and
                            // followed by a percent sign.
                            liabilityData.thirdValue = String.format("%s%%", CommonUtils.formatFixed(2, firstItem.getTotalLiabilitiesRate()));

                            UnitInfo summary = null;

                            // The divisor is chosen from total assets and total liabilities, using
                            // unit "0".
                            for (FinanceLiabilityResponse.DebtBean incomeBean : list) {
                                UnitInfo cursor =
                                        QuoteUnits.buildUnitInfo("0",
                                                incomeBean.total_assets, incomeBean.total_liabilities);

                                //币种名称
                                String currName = incomeBean.curr_name;
                                cursor.setCurrency(currName);
                                if (summary == null || cursor.getDivisor() > summary.getDivisor()) {
                                    summary = cursor;
                                }

                            }
                            liabilityData.summary = summary;

                            // Reverses the list in place, after the headline values have been
                            // read.
                            Collections.reverse(list);
                            double value;
                            double norm = liabilityData.summary.getDivisor();
                            Dataset set1 = new Dataset();
                            Dataset set2 = new Dataset();
                            Dataset set3 = new Dataset();
                            ArrayList<String> labels = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                FinanceLiabilityResponse.DebtBean item = list.get(i);
                                // Labels come from getYear, as on the other paths where isHSStock
                                // is true.
                                labels.add(item.getYear());
                                value = QuoteUnits.scaleByUnit(item.total_assets, "0");
                                value = value / norm;
                                set1.addValue(value);
                                set1.addTag(QuoteUnits.formatVolume(item.total_assets, "0"));
                                value = QuoteUnits.scaleByUnit(item.total_liabilities, "0");
                                value = value / norm;
                                set2.addValue(value);
                                set2.addTag(QuoteUnits.formatVolume(item.total_liabilities, "0"));
                                // The ratio set uses the server rate unchanged, with no scaling,
                                // so its bars stay in percent.
                                double percent = item.getTotalLiabilitiesRate();
                                set3.addValue(percent);
                                set3.addTag(String.format("%s%%", CommonUtils.formatFixed(2, percent)));
                            }

                            liabilityData.firstSet = set1;
                            liabilityData.secondSet = set2;
                            liabilityData.thirdSet = set3;
                            liabilityData.labels = labels;

                            // Published once all the sets and labels are assigned.
                            liabilityLiveData.setValue(liabilityData);
                        } else {
                            liabilityLiveData.setValue(liabilityData);
                        }
                    }
                });
    }

    /**
     * Balance-sheet path for stocks where isHSStock is false. Rows carry their own curr_unit, and
     * the liability ratio is computed here from liabilities over assets.
     */
    private void loadOverseasLiability(String year) {
        LiabilityData liabilityData = new LiabilityData();
        httpLoader.getFinanceLiability(stock.getId(), year)
                .subscribe(new StockBaseObserver<BaseResponse<FinanceLiabilityResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Publishes the unfilled object so observers can leave their loading
                        // state.
                        liabilityLiveData.setValue(liabilityData);
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceLiabilityResponse> resp) {
                        super.onNext(resp);
                        boolean noContent = resp.isSuccess();
                        if (noContent && resp.getData() != null
                                && EmptyCheckUtil.isNotEmptyCollection(resp.getData().list)) {
                            liabilityData.hasData = true;
                            List<FinanceLiabilityResponse.DebtBean> list = resp.getData().list;

                            //货币单位
                            FinanceLiabilityResponse.DebtBean firstItem = list.get(0);
                            // Dates arrive with a time part, as yyyy-MM-dd HH:mm:ss, and only the
                            // date part is kept.
                            liabilityData.reportDate = DateUtil.reformatDate(firstItem.end_date,
                                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                            liabilityData.firstValue = QuoteUnits.formatVolume(firstItem.total_assets, firstItem.curr_unit);
                            liabilityData.secondValue = QuoteUnits.formatVolume(firstItem.total_liabilities, firstItem.curr_unit);
                            // formatPercent builds the headline ratio from liabilities against
                            // assets, both taken from the first element.
                            liabilityData.thirdValue = QuoteUnits.formatPercent(firstItem.total_liabilities, firstItem.total_assets);

                            UnitInfo summary = null;

                            for (FinanceLiabilityResponse.DebtBean incomeBean : list) {
                                UnitInfo cursor =
                                        QuoteUnits.buildUnitInfo(incomeBean.curr_unit,
                                                incomeBean.total_assets, incomeBean.total_liabilities);

                                //币种名称
                                String currName = TextUtils.isEmpty(incomeBean.curr_name) ?
                                        com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper.getCurrencyName(incomeBean.curr_type)
                                        : incomeBean.curr_name;
                                cursor.setCurrency(currName);
                                if (summary == null || cursor.getDivisor() > summary.getDivisor()) {
                                    summary = cursor;
                                }

                            }
                            liabilityData.summary = summary;

                            // Reverses the list in place, so the headline element becomes the last
                            // bar.
                            Collections.reverse(list);
                            double value;
                            double norm = liabilityData.summary.getDivisor();
                            Dataset set1 = new Dataset();
                            Dataset set2 = new Dataset();
                            Dataset set3 = new Dataset();
                            ArrayList<String> labels = new ArrayList<>();

                            for (int i = 0; i < list.size(); i++) {
                                FinanceLiabilityResponse.DebtBean item = list.get(i);
                                labels.add(item.fiscal_year + "");
                                value = QuoteUnits.scaleByUnit(item.total_assets, item.curr_unit);
                                value = value / norm;
                                set1.addValue(value);
                                set1.addTag(QuoteUnits.formatVolume(item.total_assets, item.curr_unit));
                                double secondValue = QuoteUnits.scaleByUnit(item.total_liabilities, item.curr_unit);
                                secondValue = secondValue / norm;
                                set2.addValue(secondValue);
                                set2.addTag(QuoteUnits.formatVolume(item.total_liabilities, item.curr_unit));
                                double percent = 0;
                                // Both amounts share the same divisor, so it cancels out of the
                                // ratio, and zero assets leave the ratio at 0. Example: 400 assets
                                // and 300 liabilities give 300 * 100 / 400 = 75.
                                if (value != 0) {
                                    percent = secondValue * 100 / value;
                                }

                                set3.addValue(percent);
                                set3.addTag(String.format("%s%%", CommonUtils.formatFixed(2, percent)));
                            }

                            liabilityData.firstSet = set1;
                            liabilityData.secondSet = set2;
                            liabilityData.thirdSet = set3;
                            liabilityData.labels = labels;

                            // Published only after all three sets and the labels are in place.
                            liabilityLiveData.setValue(liabilityData);
                        } else {
                            liabilityLiveData.setValue(liabilityData);
                        }
                    }
                });
    }

    /**
     * Does nothing while stock is null. Otherwise it sends the period code to the loader that
     * matches isHSStock, whose result arrives through getLiabilityLiveData.
     */
    void refreshLiability(String year) {
        if (stock == null) return;
        if (stock.isHSStock())
            loadHsLiability(year);
        else
            loadOverseasLiability(year);
    }

    /**
     * Returns early while stock is null. Otherwise the cash-flow result is published later through
     * getCashFlowLiveData.
     */
    void refreshCashFlow(String year) {
        if (stock == null) return;
        if (stock.isHSStock())
            loadHsCashFlow(year);
        else
            loadOverseasCashFlow(year);
    }

    /**
     * Returns the mutable LiveData itself, so callers could also set values on it.
     */
    MutableLiveData<CashFlowData> getCashFlowLiveData() {
        return cashFlowLiveData;
    }

    /**
     * Returns early while stock is null. Otherwise it chooses the income loader from isHSStock,
     * and the result reaches getIncomeLiveData when the request ends.
     */
    void refreshIncome(String year) {
        if (stock == null) return;
        if (stock.isHSStock())
            loadHsIncome(year);
        else
            loadOverseasIncome(year);
    }

    /**
     * Returns the mutable liability LiveData, which is fed by both liability loaders.
     */
    MutableLiveData<LiabilityData> getLiabilityLiveData() {
        return liabilityLiveData;
    }

    /**
     * Because binding starts a load at once, stock should already be set when this is called, or
     * the initial load is skipped.
     */
    void bindIncomeSelector(TextView selector) {
        bindSelector(selector, this::refreshIncome);
    }

    /**
     * The balance selector drives the liability loaders.
     */
    void bindBalanceSelector(TextView selector) {
        bindSelector(selector, this::refreshLiability);
    }

    /**
     * The cash-flow selector uses the same popup setup, with refreshCashFlow as the action.
     */
    void bindCashflowSelector(TextView selector) {
        bindSelector(selector, this::refreshCashFlow);
    }

    /**
     * The picker shows the report period and loads each period picked; the annual report ("4", the
     * popup's first item) loads at once.
     */
    private void bindSelector(TextView selector, Consumer<String> refresh) {
        // On each pick, the selector shows the item's name and the refresh runs with the item's
        // code. The 0 argument is passed to QuarterPopup unchanged.
        QuarterPopup popup = new QuarterPopup(selector.getContext(), 0, (position, item) -> {
            selector.setText(item.getName());
            refresh.accept(item.getCode());
        });
        // The initial text is set from a string resource to match the code "4" loaded just below,
        // before any pick is made.
        selector.setText(R.string.financial_report_quarter_4);
        // The popup is created once per bind and reused; each click shows it anchored below the
        // selector.
        selector.setOnClickListener(v -> popup.showAsDropDown(selector));
        // Loads right away, without waiting for a pick, so the statement has data as soon as it is
        // bound.
        refresh.accept("4");
    }
}
