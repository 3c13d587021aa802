/*
 * Shows a stock's finance tab in three parts: a child area switched between chart and list
 * fragments, a per-year indicator chart, and a main-business breakdown shown as a pie chart and a
 * list. initBaseView sets up views and view models, shows the chart child, then calls
 * initIndicatorGrid and initMainBusinessViews, and each of those starts its own network load.
 * Indicator data flows from loadFinanceIndicator to handleIndicatorResponse and then
 * updateIndicatorChart, which reads the selected grid cell and the cached indicatorBeans. Business
 * data goes through loadMainBusiness, whose doOnNext step fills businessList before the observer
 * picks the entry for the checked classification tab and renders it through showMainBusiness.
 * classificationMap links radio button ids to the classification strings that response entries are
 * matched against.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.data.ChartData;
import app.util.CommonUtils;
import app.util.DecimalMath;
import app.util.EmptyCheckUtil;
import app.util.NetworkUtils;
import app.util.UiUtil;

import app.chart.Chart;
import app.chart.Dataset;
import app.chart.DataPoint;
import app.chart.Series;
import app.finance.QuoteUnits;
import app.net.StockBaseObserver;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.MajorBusinessAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper;
import com.fentalor.stock.module.quote.stockquote.api.bean.UnitInfo;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIndicatorChartResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.MainbusinessResponse;
import com.fentalor.stock.module.quote.stockquote.finance.AshareFinanceListFragment;
import com.fentalor.stock.module.quote.stockquote.finance.FinanceChartFragment;
import com.fentalor.stock.module.quote.stockquote.finance.FinanceListFragment;
import com.fentalor.stock.module.quote.stockquote.finance.StockFinanceViewModel;
import com.fentalor.stock.module.quote.stockquote.views.QuarterPopup;
import com.fentalor.stock.module.quote.view.finance.FinanceChartView;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.StockListUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppConfig;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.secu.SecuID;

import quote.chartsetting.WheelDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieDataSet;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Also listens to financeRadioGroup, so a change of the checked button swaps the visible child
 * fragment through onCheckedChanged.
 */
public class FinanceFragment extends BaseStockTabFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Loaded from R.array.pieColors in initPieChart; slice i takes entry i modulo the array
     * length, so with 4 colors a fifth slice reuses the first color.
     */
    private int[] pieColors;
    /**
     * The child fragment manager, assigned in initBaseView before the first showChildFragment
     * call, which depends on it.
     */
    private FragmentManager fragmentManager;
    public TextView indicatorTitleText;
    private QuarterPopup quarterPopup;
    public GridLayout indicatorGrid;
    /**
     * Handle of the current main-business request, stored in onSubscribe; loadMainBusiness
     * disposes a live one before starting another, and onDestroyView disposes it when the view
     * goes away.
     */
    private Disposable mainBusinessDisposable;
    public StateLayout indicatorStateLayout;
    public FinanceChartView indicatorChart;
    private StateLayout businessStateLayout;
    public TextView priceUnitText;
    private MajorBusinessAdapter majorBusinessAdapter;
    private TextView dateFilterText;
    private TextView mainLabelText;
    private RadioGroup businessRadioGroup;
    /**
     * Null until a successful indicator response arrives; after handleIndicatorResponse it holds
     * at most five entries in reversed response order, and updateIndicatorChart reads it on every
     * redraw.
     */
    private List<FinanceIndicatorChartResponse.IndicatorBean> indicatorBeans;
    private StockDetailViewModel stockDetailViewModel;
    private TextView currencyTypeText;
    private StockFinanceViewModel stockFinanceViewModel;
    public TextView indicatorValueText;
    private ImageView businessMoreImage;
    private TextView reportDateText;
    private PieChart pieChart;
    public RadioGroup financeRadioGroup;
    /**
     * Index of the selected child of indicatorGrid; updateIndicatorChart fills data only for 0 to
     * 7, and the default 0 makes the first cell selected in initIndicatorGrid.
     */
    private int selectedIndicatorIndex;
    /**
     * Set only after a successful response with data; until then onClassificationChanged ignores
     * tab changes, since businessList may still be empty.
     */
    private boolean businessLoaded = false;
    /**
     * Report type code sent with each indicator request; onQuarterSelected replaces it with the
     * chosen quarter's code.
     */
    private String reportType = "4";
    private NewsHttpLoader newsHttpLoader = new NewsHttpLoader();
    /**
     * Filled per market in initClassificationTabs; a button id with no entry yields null from get,
     * so no response entry matches a non-null classification through it.
     */
    private SparseArray<String> classificationMap = new SparseArray<>();//RadioButton id -> 分类
    /**
     * One entry per classification from the last successful load, reversed and rounded in place by
     * reverseBusinessData.
     */
    private ArrayList<MainbusinessResponse.ListBean> businessList = new ArrayList<>();

    /**
     * Reload handler of the indicator state layout: shows the loading state first so the error
     * view is replaced while the request runs.
     */
    private void retryIndicator() {
        indicatorStateLayout.showLoading();
        loadFinanceIndicator();//重新加载数据
    }

    /**
     * Writes the result of CommonUtils.roundHalfUp at 2 places back into the part, so the bean
     * itself is changed and later filtering and display see the rounded rate.
     */
    private static void roundPartRate(MainbusinessResponse.ListBean.LstMainbusinessBean.PartBean part) {
        part.rate = CommonUtils.roundHalfUp(part.rate, 2);
    }

    /**
     * Click handler for every grid cell. It walks all children so the clicked one is selected and
     * every other one deselected, records its index, and redraws from the cached indicatorBeans
     * without a new request. Every child must be a TextView or the cast fails.
     */
    private void onIndicatorTabSelected(View view) {
        for (int i = 0; i < indicatorGrid.getChildCount(); i++) {
            TextView textView = (TextView) indicatorGrid.getChildAt(i);
            if (textView == view) {
                selectedIndicatorIndex = i;
                textView.setSelected(true);
                updateIndicatorChart();
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * Turns one period's parts into pie slices, each slice being a part's income divided by the
     * total income of the parts kept. Null or empty input returns at once and leaves the chart as
     * it was; if no part has a positive rate the chart is hidden.
     */
    private void updatePieChart(List<MainbusinessResponse.ListBean.LstMainbusinessBean.PartBean> beans) {
        if (EmptyCheckUtil.isEmptyCollection(beans)) {
            return;
        }
        // Rates were already rounded by reverseBusinessData, so this test sees the rounded value.
        beans = StockListUtils.filter(beans, FinanceFragment::isPositiveRate);

        if (beans.isEmpty()) {
            pieChart.setVisibility(View.GONE);
            return;
        }
        // The total covers only the kept parts, so with incomes 30 and 70 the slices come out at
        // 30/100 and 70/100 of the ring.
        double income = 0;
        for (MainbusinessResponse.ListBean.LstMainbusinessBean.PartBean bean : beans) {
            income += bean.income;
        }
        List<PieEntry> values = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // Avoids dividing by a zero total; in that case no entries are added and an empty data set
        // is shown while the chart stays visible.
        if (!CommonUtils.isZero(income)) {
            for (int i = 0; i < beans.size(); i++) {
                MainbusinessResponse.ListBean.LstMainbusinessBean.PartBean bean = beans.get(i);
                values.add(new PieEntry((float) DecimalMath.divide2(bean.income, income), bean.mainbusiness));
                colors.add(pieColors[i % pieColors.length]);
            }
        }
        pieChart.getDescription().setEnabled(false);
        PieDataSet pieDataSet = new PieDataSet(values, "");
        //设置扇形颜色
        pieDataSet.setColors(colors);
        pieDataSet.setDrawValues(false);
        pieDataSet.setValueTextSize(12f);
        pieDataSet.setValueTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.dark_default_text_color));
        pieDataSet.setValueTypeface(Typeface.DEFAULT);
        pieDataSet.setValueLinePart1Length(0.8f);
        pieDataSet.setValueLinePart2Length(1.2f);
        pieDataSet.setValueLinePart1OffsetPercentage(100f);
        pieDataSet.setValueLineColor(Color.parseColor("#45BDBE"));
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setSliceSpace(0);
        pieDataSet.setSelectionShift(5);
        PieData pieData = new PieData(pieDataSet);
        // Percent formatter with a grouped pattern and two decimals, applied to the values of the
        // data set.
        pieData.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0.00")));
        // Made visible again because an earlier call may have hidden the chart when every rate was
        // non-positive.
        pieChart.setVisibility(View.VISIBLE);
        pieChart.setData(pieData);
        // Forces a redraw so the new data is drawn at once.
        pieChart.invalidate();
    }

    private static boolean isPositiveRate(MainbusinessResponse.ListBean.LstMainbusinessBean.PartBean bean) {
        // Filter for updatePieChart: a rate of zero or below is dropped.
        return bean.rate > 0;//只显示权重为正
    }

    /**
     * Rounds every part rate of one period; a null or empty list is skipped so forEachItem never
     * sees it.
     */
    private static void roundPartRates(MainbusinessResponse.ListBean.LstMainbusinessBean root) {
        if (EmptyCheckUtil.isNotEmptyCollection(root.list)) {
            StockListUtils.forEachItem(root.list, FinanceFragment::roundPartRate);
        }
    }

    /**
     * "CHART" returns a FinanceChartFragment created without the bundle; any other tag returns a
     * list fragment, the A-share variant when isHSStock is true, and both list variants get the
     * stock under "KEY_STOCK".
     */
    private Fragment createFragment(String type) {//根据type创建Fragment
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_STOCK", stockFinanceViewModel.stock);
        switch (type) {
            case "CHART":
                return new FinanceChartFragment();
            case "TEXT":
            default:
                return stockFinanceViewModel.stock.isHSStock()
                        ? new AshareFinanceListFragment().initialization(bundle)
                        : new FinanceListFragment().initialization(bundle);
        }
    }

    /**
     * True when the entry's classification equals the string mapped from the currently checked
     * tab; onDateFilterClick uses it to find the entry whose periods the wheel dialog lists.
     */
    private boolean isCheckedClassification(MainbusinessResponse.ListBean bean) {
        return EmptyCheckUtil.isEqual(bean.classification, classificationMap.get(businessRadioGroup.getCheckedRadioButtonId()));
    }

    /**
     * Rebuilds the indicator chart from indicatorBeans: dsA carries the selected indicator per
     * year, dsB its year-on-year change times 100, xSeries one point per year, and two label
     * series with min, mid and max values. Each branch also sets the title texts and whether the
     * unit text is shown.
     */
    private void updateIndicatorChart() {
        List<FinanceIndicatorChartResponse.IndicatorBean> row = indicatorBeans;
        // With no cached data the empty state is shown and the chart is left as it was.
        if (row == null || row.isEmpty()) {
            indicatorStateLayout.showEmpty();
            return;
        }
        Chart chart = new Chart();
        Dataset dsA = new Dataset();
        dsA.setOrder(0);
        dsA.setColor(ResourceUtils.getColor(mActivity, R.color.finance_indicator_1));
        Dataset dsB = new Dataset();
        dsB.setOrder(1);
        dsB.setColor(ResourceUtils.getColor(mActivity, R.color.finance_indicator_2));

        Series xSeries = new Series();
        // The types 300, 400 and 200 are passed to Series as they stand.
        xSeries.setType(300);

        Series xLabelSeries = new Series();
        xLabelSeries.setType(400);

        Series yLabelSeries = new Series();
        yLabelSeries.setType(200);

        // ROE branch; values are added unscaled, and the tag is the raw value run through
        // QuoteUnits.formatVolume.
        if (selectedIndicatorIndex == 0) {//ROE
            dsA.setName("ROE(%)");
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText("ROE(%)");
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));
            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                // The year is turned into a string and used as the x label of that point.
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                dsA.addValue(item.getRoeAnnual());
                dsA.addTag(QuoteUnits.formatVolume(item.getRoeAnnual(), "0"));
                // Scaled by 100, so a yoy of 0.125 is stored and tagged as 12.5 with a % suffix.
                double yoy = item.getRoeAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            // No unit line for ratio indicators; the per-share branches below turn it back on.
            priceUnitText.setVisibility(View.GONE);
        } else if (selectedIndicatorIndex == 1) {//ROA
            dsA.setName("ROA(%)");
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText("ROA(%)");
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));
            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                dsA.addValue(item.getRoaAnnual());
                dsA.addTag(QuoteUnits.formatVolume(item.getRoaAnnual(), "0"));
                double yoy = item.getRoaAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            priceUnitText.setVisibility(View.GONE);
        } else if (selectedIndicatorIndex == 2) {//市盈率(PE)
            dsA.setName("PE");
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText("PE");
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));

            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                dsA.addValue(item.getPeAnnual());
                dsA.addTag(QuoteUnits.formatVolume(item.getPeAnnual(), "0"));
                double yoy = item.getPeAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            priceUnitText.setVisibility(View.GONE);
        } else if (selectedIndicatorIndex == 3) {//市净率(PB)
            dsA.setName("PB");
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText("PB");
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));

            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                dsA.addValue(item.getPbAnnual());
                dsA.addTag(QuoteUnits.formatVolume(item.getPbAnnual(), "0"));
                double yoy = item.getPbAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            priceUnitText.setVisibility(View.GONE);
        } else if (selectedIndicatorIndex == 4) {//每股收益(EPS)
            dsA.setName("EPS");
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText("EPS");
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));

            // First pass picks the UnitInfo with the largest divisor over all years, so every year
            // is divided by the same divisor; if one year needs 1000 and another 1, all use 1000.
            // The currency set on each pass falls back to CNY when the code is empty, and the last
            // year's currency is the one left on the chosen unit.
            UnitInfo unitValue = null;
            for (FinanceIndicatorChartResponse.IndicatorBean item : row) {
                UnitInfo value = QuoteUnits.buildUnitInfo("0", item.getEpsAnnual());
                if (unitValue == null || value.getDivisor() > unitValue.getDivisor()) {
                    unitValue = value;
                }
                //设置货币
                String currency = CurrencyHelper.toCurrencyCode(item.getCurrType());
                if (TextUtils.isEmpty(currency)) {
                    currency = CurrencyHelper.CNY.name();
                }
                unitValue.setCurrency(currency);
            }
            // unitValue is null only for an empty row, which the check at the top already turns
            // away, so "--" is a fallback.
            priceUnitText.setText(unitValue != null ? unitValue.getText() : "--");

            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                if (unitValue != null) {
                    // Each value is scaled by QuoteUnits.scaleByUnit and then divided by the
                    // shared divisor, while the tag below formats the raw value without the chosen
                    // unit.
                    dsA.addValue(QuoteUnits.scaleByUnit(item.getEpsAnnual(), "0") / unitValue.getDivisor());
                }
                dsA.addTag(QuoteUnits.formatVolume(item.getEpsAnnual(), "0"));
                double yoy = item.getEpsAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            // Per-share values carry a unit and currency, so the unit text is shown here.
            priceUnitText.setVisibility(View.VISIBLE);
        } else if (selectedIndicatorIndex == 5) {//每股净资产(BPS)
            dsA.setName(ResourceUtils.getString(R.string.finance_bps));
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText(ResourceUtils.getString(R.string.finance_bps));
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));

            // Same two-pass scheme as EPS, applied to the BPS values.
            UnitInfo unitValue = null;
            for (FinanceIndicatorChartResponse.IndicatorBean item : row) {
                UnitInfo value = QuoteUnits.buildUnitInfo("0", item.getBpsAnnual());
                if (unitValue == null || value.getDivisor() > unitValue.getDivisor()) {
                    unitValue = value;
                }
                //设置货币
                String currency = CurrencyHelper.toCurrencyCode(item.getCurrType());
                if (TextUtils.isEmpty(currency)) {
                    currency = CurrencyHelper.CNY.name();
                }
                unitValue.setCurrency(currency);
            }
            priceUnitText.setText(unitValue != null ? unitValue.getText() : "--");

            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                if (unitValue != null) {
                    dsA.addValue(QuoteUnits.scaleByUnit(item.getBpsAnnual(), "0") / unitValue.getDivisor());
                }
                dsA.addTag(QuoteUnits.formatVolume(item.getBpsAnnual(), "0"));
                double yoy = item.getBpsAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            priceUnitText.setVisibility(View.VISIBLE);
        } else if (selectedIndicatorIndex == 6) {//每股现金流(OCFPS/CFPS)
            // The label follows isHSStock, the same choice initIndicatorGrid makes for the text of
            // grid cell 6.
            dsA.setName(ResourceUtils.getString(stockFinanceViewModel.stock.isHSStock() ? R.string.finance_ocfps : R.string.finance_cfps));
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText(ResourceUtils.getString(stockFinanceViewModel.stock.isHSStock() ? R.string.finance_ocfps : R.string.finance_cfps));
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));

            // Same two-pass scheme as EPS, applied to the OCFPS values for either label.
            UnitInfo unitValue = null;
            for (FinanceIndicatorChartResponse.IndicatorBean item : row) {
                UnitInfo value = QuoteUnits.buildUnitInfo("0", item.getOcfpsAnnual());
                if (unitValue == null || value.getDivisor() > unitValue.getDivisor()) {
                    unitValue = value;
                }
                //设置货币
                String currency = CurrencyHelper.toCurrencyCode(item.getCurrType());
                if (TextUtils.isEmpty(currency)) {
                    currency = CurrencyHelper.CNY.name();
                }
                unitValue.setCurrency(currency);
            }
            priceUnitText.setText(unitValue != null ? unitValue.getText() : "--");

            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                if (unitValue != null) {
                    dsA.addValue(QuoteUnits.scaleByUnit(item.getOcfpsAnnual(), "0") / unitValue.getDivisor());
                }
                dsA.addTag(QuoteUnits.formatVolume(item.getOcfpsAnnual(), "0"));
                double yoy = item.getOcfpsAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            priceUnitText.setVisibility(View.VISIBLE);
        } else if (selectedIndicatorIndex == 7) {//GRPS
            dsA.setName(ResourceUtils.getString(R.string.finance_grps));
            dsB.setName(ResourceUtils.getString(R.string.yoy_rate));
            indicatorTitleText.setText(ResourceUtils.getString(R.string.finance_grps));
            indicatorValueText.setText(ResourceUtils.getString(R.string.yoy_rate));

            // Same two-pass scheme as EPS, applied to the GRPS values.
            UnitInfo unitValue = null;
            for (FinanceIndicatorChartResponse.IndicatorBean item : row) {
                UnitInfo value = QuoteUnits.buildUnitInfo("0", item.getGrpsAnnual());
                if (unitValue == null || value.getDivisor() > unitValue.getDivisor()) {
                    unitValue = value;
                }
                //设置货币
                String currency = CurrencyHelper.toCurrencyCode(item.getCurrType());
                if (TextUtils.isEmpty(currency)) {
                    currency = CurrencyHelper.CNY.name();
                }
                unitValue.setCurrency(currency);
            }
            priceUnitText.setText(unitValue != null ? unitValue.getText() : "--");

            for (int i = 0; i < row.size(); i++) {
                FinanceIndicatorChartResponse.IndicatorBean item = row.get(i);
                String year = item.getYear() + "";
                xSeries.addPoint(new DataPoint(0, year));

                if (unitValue != null) {
                    dsA.addValue(QuoteUnits.scaleByUnit(item.getGrpsAnnual(), "0") / unitValue.getDivisor());
                }
                dsA.addTag(QuoteUnits.formatVolume(item.getGrpsAnnual(), "0"));
                double yoy = item.getGrpsAnnualYoy() * 100d;
                dsB.addValue(yoy);
                dsB.addTag(String.format("%s%%", CommonUtils.formatFixed(2, yoy)));
            }
            priceUnitText.setVisibility(View.VISIBLE);
        }
        // Only dsA goes through clampAndRound before being added.
        dsA.clampAndRound(false);
        // Both datasets must be added before the min and max are read below, since those come from
        // the chart.
        chart.addXDataset(dsA);
        chart.addYDataset(dsB);

        // Three x labels at min, midpoint and max; with min 2 and max 10 they sit at 2, 6 and 10.
        double xMin = chart.getXMin();
        double xMax = chart.getXMax();
        xLabelSeries.addPoint(new DataPoint(xMin, CommonUtils.formatFixed(2, xMin)));
        double xMid = (xMin + xMax) / 2;
        xLabelSeries.addPoint(new DataPoint(xMid, CommonUtils.formatFixed(2, xMid)));
        xLabelSeries.addPoint(new DataPoint(xMax, CommonUtils.formatFixed(2, xMax)));

        // The y labels get a % suffix to match the percent values in dsB.
        double yMin = chart.getYMin();
        double yMax = chart.getYMax();
        yLabelSeries.setType(200);
        yLabelSeries.addPoint(new DataPoint(yMin, CommonUtils.formatFixed(2, yMin) + "%"));
        double yMid = (yMin + yMax) / 2;
        yLabelSeries.addPoint(new DataPoint(yMid, CommonUtils.formatFixed(2, yMid) + "%"));
        yLabelSeries.addPoint(new DataPoint(yMax, CommonUtils.formatFixed(2, yMax) + "%"));

        // Series are added after their points are filled, and setData hands the finished chart to
        // the view.
        chart.addSeries(xSeries);
        chart.addSeries(xLabelSeries);
        chart.addSeries(yLabelSeries);
        indicatorChart.setData(chart);
    }

    /**
     * Sets tab texts and classificationMap per market: "hk" uses business, product and region;
     * "us" hides rb_2 and maps only rb_1 and rb_3; any other market uses product, industry and
     * region. With a null secuId nothing is mapped, and getMainLabel then returns an empty string.
     */
    private void initClassificationTabs(View view) {
        SecuID secuId = stockDetailViewModel.secuId;
        if (secuId != null) {
            String market = secuId.getMarket();
            switch (market) {
                case "hk":
                    ((RadioButton) view.findViewById(R.id.rb_1)).setText(R.string.business);
                    ((RadioButton) view.findViewById(R.id.rb_2)).setText(R.string.product);
                    ((RadioButton) view.findViewById(R.id.rb_3)).setText(R.string.area);
                    classificationMap.put(R.id.rb_1, "Business");
                    classificationMap.put(R.id.rb_2, "Product");
                    classificationMap.put(R.id.rb_3, "Region");
                    break;
                case "us":
                    ((RadioButton) view.findViewById(R.id.rb_1)).setText(R.string.business);
                    ((RadioButton) view.findViewById(R.id.rb_3)).setText(R.string.area);
                    view.findViewById(R.id.rb_2).setVisibility(View.GONE);
                    classificationMap.put(R.id.rb_1, "Business");
                    classificationMap.put(R.id.rb_3, "Region");
                    break;
                default:
                    ((RadioButton) view.findViewById(R.id.rb_1)).setText(R.string.product);
                    ((RadioButton) view.findViewById(R.id.rb_2)).setText(R.string.industry);
                    ((RadioButton) view.findViewById(R.id.rb_3)).setText(R.string.area);
                    classificationMap.put(R.id.rb_1, "Product");
                    classificationMap.put(R.id.rb_2, "Industry");
                    classificationMap.put(R.id.rb_3, "Region");
                    break;
            }
        }
        // The listener is attached after the map is filled, so lookups in onClassificationChanged
        // see the final mapping.
        businessRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onClassificationChanged(group, checkedId));
        // The first label always comes from rb_1's mapping.
        mainLabelText.setText(getMainLabel(R.id.rb_1));
    }

    /**
     * Once a ViewStub is inflated it is removed from the hierarchy, so a null stub means the chart
     * is already in place and is looked up by its own id.
     */
    private void initPieChart(View view) {
        // Colors must be loaded before updatePieChart runs, since it indexes this array modulo its
        // length.
        pieColors = getResources().getIntArray(R.array.pieColors);
        ViewStub stub = view.findViewById(R.id.pie_view_stub);
        if (stub == null) {
            pieChart = view.findViewById(R.id.pie_chart);
        } else {
            pieChart = (PieChart) stub.inflate();
        }
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setRotationEnabled(false);
        // A transparent hole of radius 70 draws the pie as a thin ring, and entry labels are off,
        // leaving the list below to name the parts.
        pieChart.setHoleRadius(70f);
        pieChart.setRotationAngle(-90f);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawEntryLabels(false);
        Description description = pieChart.getDescription();
        description.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.dark_default_text_color));
        description.setTextSize(14f);
        description.setXOffset(145f);
        pieChart.setHighlightPerTapEnabled(false);
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
    }

    /**
     * Finds the entry for the checked tab and opens a wheel dialog over its report periods with
     * checkedIndex preselected; the choice goes to onReportSelected. With no matching entry
     * nothing opens.
     */
    private void onDateFilterClick(View view) {
        MainbusinessResponse.ListBean bean = StockListUtils.findFirst(businessList, this::isCheckedClassification);
        if (bean == null) {
            return;
        }
        new WheelDialog(mActivity, index -> onReportSelected(bean, index)).showItems(bean.lst_report, bean.checkedIndex);
    }

    /**
     * Same match as isCheckedClassification but with an explicit id, since the change listener
     * passes the new checked id.
     */
    private boolean matchesClassification(int checkedId, MainbusinessResponse.ListBean bean) {
        return EmptyCheckUtil.isEqual(bean.classification, classificationMap.get(checkedId));
    }

    /**
     * Maps a tab to its heading: an unmapped id gives an empty string, and any mapped value other
     * than Business, Industry or Product, such as "Region", falls to the area label.
     */
    private String getMainLabel(int checkedId) {
        String classification = classificationMap.get(checkedId);
        if (classification != null) {
            switch (classification) {
                case "Business":
                    return ResourceUtils.getString(R.string.primary_business);
                case "Industry":
                    return ResourceUtils.getString(R.string.primary_industries);
                case "Product":
                    return ResourceUtils.getString(R.string.primary_product);
                default:
                    return ResourceUtils.getString(R.string.primary_area);
            }
        }
        return "";
    }

    private void onReportDateClick(View view) {
        // The quarter popup opens anchored below the report date text.
        quarterPopup.showAsDropDown(reportDateText);
    }

    /**
     * Fetches the main business only when a non-empty security id exists. The chain binds to the
     * lifecycle, resubscribes up to 3 times on error, fills businessList in doOnNext, then lets
     * the observer render the checked tab's entry.
     */
    private void loadMainBusiness() {
        SecuID secuId = stockDetailViewModel.secuId;
        if (secuId != null && !TextUtils.isEmpty(secuId.getId())) {
            // Cancels a request still in flight so two responses cannot both reach businessList.
            if (mainBusinessDisposable != null && !mainBusinessDisposable.isDisposed()) {
                mainBusinessDisposable.dispose();
            }
            // doOnNext sits before subscribe, so businessList is refilled before onNext runs for
            // the same response.
            newsHttpLoader.queryMainBusiness(stockDetailViewModel.secuId.getId()).compose(bindToLifecycle()).retry(3L)
                    .doOnNext(response -> onMainBusinessLoaded(response))
                    .subscribe(new StockBaseObserver<BaseResponse<MainbusinessResponse>>() {
                        private boolean matchesCheckedTab(MainbusinessResponse.ListBean bean) {
                            return EmptyCheckUtil.isEqual(bean.classification,
                                    classificationMap.get(businessRadioGroup.getCheckedRadioButtonId()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (NetworkUtils.isConnected(FinanceFragment.this.getContext())) {
                                businessStateLayout.showError();
                            } else {
                                businessStateLayout.showNoNetwork();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mainBusinessDisposable = disposable;
                        }

                        @Override
                        public void onNext(BaseResponse<MainbusinessResponse> response) {
                            // Success with data renders the checked tab's entry, success without
                            // data shows empty, and any failure shows the error view.
                            // businessLoaded is set only after the first render, so tab changes
                            // start taking effect from then on.
                            if (response.isSuccess()) {
                                if (response.getData() != null) {
                                    showMainBusiness(StockListUtils.findFirst(businessList, bean -> matchesCheckedTab(bean)));
                                    businessLoaded = true;
                                } else {
                                    businessStateLayout.showEmpty();
                                }
                            } else {
                                businessStateLayout.showError();
                            }
                        }
                    });
        }
    }

    /**
     * With display type 3 the grid becomes 3 by 3; selectedIndicatorIndex must be below the child
     * count for the first selection. Cell 6 is relabelled for A-shares versus others, each cell
     * gets the click handler, and the first indicator load starts here.
     */
    private void initIndicatorGrid(View view) {
        if (AppConfig.getDisplayType() == 3) {
            indicatorGrid.setColumnCount(3);
            indicatorGrid.setRowCount(3);
        }
        indicatorGrid.getChildAt(selectedIndicatorIndex).setSelected(true);
        for (int i = 0; i < indicatorGrid.getChildCount(); i++) {
            if (i == 6) {
                ((TextView) indicatorGrid.getChildAt(i))
                        .setText(stockFinanceViewModel.stock.isHSStock() ? R.string.finance_ocfps : R.string.finance_cfps);
            }
            indicatorGrid.getChildAt(i).setOnClickListener(this::onIndicatorTabSelected);
        }
        indicatorStateLayout.setOnReloadListener(() -> retryIndicator());
        loadFinanceIndicator();
    }

    /**
     * Renders one classification entry at its checkedIndex. lst_mainbusiness and lst_report are
     * reversed together, so the same index names the same period in both, and checkedIndex must be
     * below the size of each list it is used on. A null entry or empty breakdown shows the empty
     * state.
     */
    private void showMainBusiness(MainbusinessResponse.ListBean bean) {
        if (bean != null && !EmptyCheckUtil.isEmptyCollection(bean.lst_mainbusiness)) {
            List<MainbusinessResponse.ListBean.LstMainbusinessBean.PartBean> list = bean.lst_mainbusiness.get(bean.checkedIndex).list;
            if (EmptyCheckUtil.isNotEmptyCollection(list)) {
                // The currency label comes from the first part only.
                currencyTypeText.setText(ResourceUtils.getFormattedString(R.string.unit_str, list.get(0).curr_name));
            }
            if (EmptyCheckUtil.isNotEmptyCollection(bean.lst_report)) {
                dateFilterText.setText(bean.lst_report.get(bean.checkedIndex));
                dateFilterText.setVisibility(View.VISIBLE);
            } else {
                dateFilterText.setVisibility(View.GONE);
            }
            updatePieChart(list);
            // The adapter was built with 5, so the more icon appears only when there are more than
            // five parts.
            if (EmptyCheckUtil.isNotEmptyCollection(list) && list.size() > 5) {
                businessMoreImage.setVisibility(View.VISIBLE);
            } else {
                businessMoreImage.setVisibility(View.GONE);
            }
            majorBusinessAdapter.setDataList(list);
            businessStateLayout.showContent();
        } else {
            businessStateLayout.showEmpty();
        }
    }

    /**
     * Keeps at most five entries and reverses them; with seven entries A to G the chart gets E, D,
     * C, B, A. A failed response or one without entries shows the empty state.
     */
    private void handleIndicatorResponse(BaseResponse<FinanceIndicatorChartResponse> response) {
        if (response.isSuccess()) {
            indicatorBeans = response.getData() != null ? response.getData().getIndicatorBeans() : null;
            if (indicatorBeans == null || indicatorBeans.isEmpty()) {
                indicatorStateLayout.showEmpty();
                return;
            }
            //最多显示5条
            if (indicatorBeans.size() > 5) {
                // subList is a view of the response list, so the reverse below also reorders that
                // list's first five items.
                indicatorBeans = indicatorBeans.subList(0, 5);
            }
            indicatorStateLayout.showContent();
            Collections.reverse(indicatorBeans);
            updateIndicatorChart();
        } else {
            indicatorStateLayout.showEmpty();
        }
    }

    /**
     * The period index is stored on the entry itself, so it survives a switch to another tab and
     * back until the next load replaces businessList.
     */
    private void onReportSelected(MainbusinessResponse.ListBean bean, Integer index) {
        bean.checkedIndex = index;
        showMainBusiness(bean);
    }

    /**
     * Reverses each entry's breakdowns and report labels in the same pass so their indexes keep
     * lining up, then rounds all part rates. It is called once per successful load on freshly
     * added entries; a second pass over the same entries would flip their order back.
     */
    private void reverseBusinessData() {
        for (MainbusinessResponse.ListBean bean : businessList) {
            Collections.reverse(bean.lst_mainbusiness);
            Collections.reverse(bean.lst_report);
            StockListUtils.forEachItem(bean.lst_mainbusiness, FinanceFragment::roundPartRates);
        }
    }

    /**
     * Alternates the adapter between show mode 2 and 1, mirrors that in the icon's selected state,
     * and rebinds every row.
     */
    private void toggleBusinessExpand(View view) {//展开/收起
        if (majorBusinessAdapter.getShowMode() == 2) {
            majorBusinessAdapter.setShowMode(1);
            businessMoreImage.setSelected(false);
        } else {
            majorBusinessAdapter.setShowMode(2);
            businessMoreImage.setSelected(true);
        }
        majorBusinessAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the business views, builds the tabs before the pie chart and adapter, and starts
     * loadMainBusiness last so every view exists before a response arrives.
     */
    private void initMainBusinessViews(View view) {
        currencyTypeText = view.findViewById(R.id.tv_currency_type);
        businessRadioGroup = view.findViewById(R.id.rg_title);
        businessStateLayout = view.findViewById(R.id.state_business_layout);
        mainLabelText = view.findViewById(R.id.profile_main_label);
        dateFilterText = view.findViewById(R.id.tv_date_filter);
        ResourceUtils.setRightDrawableRes(mActivity, dateFilterText, R.drawable.ic_money_type_down, UiUtil.dp2px(15f), UiUtil.dp2px(15f));
        dateFilterText.setOnClickListener(this::onDateFilterClick);
        businessStateLayout.setOnReloadListener(() -> retryMainBusiness());
        businessStateLayout.setEmptySrc(R.drawable.ic_empty_news_light);
        businessStateLayout.setEmptyText(R.string.empty_default);
        initClassificationTabs(view);
        initPieChart(view);
        RecyclerView recyclerView = view.findViewById(R.id.major_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Built with 5; onBindView delegates to bindView through the field, which is assigned
        // right after construction and before any row is bound.
        majorBusinessAdapter = new MajorBusinessAdapter(mActivity, 5) {
            @Override
            protected void onBindView(RecyclerView.ViewHolder holder, int position) {
                FinanceFragment.this.majorBusinessAdapter.bindView((MajorBusinessAdapter.ViewHolder) holder, position);
            }
        };
        recyclerView.setAdapter(majorBusinessAdapter);
        businessMoreImage = view.findViewById(R.id.business_more_iv);
        businessMoreImage.setOnClickListener(this::toggleBusinessExpand);
        // Tapping any row toggles the list through onBusinessItemClick in the same way as the more
        // icon.
        majorBusinessAdapter.setOnItemClickListener((position, item) -> onBusinessItemClick(position, item));
        loadMainBusiness();
    }

    private void onClassificationChanged(RadioGroup group, int checkedId) {
        // Before the first load tab changes only move the check, and the label stays as set at
        // init.
        if (businessLoaded) {
            mainLabelText.setText(getMainLabel(checkedId));
            showMainBusiness(StockListUtils.findFirst(businessList, bean -> matchesClassification(checkedId, bean)));
        }
    }

    /**
     * Adds the fragment for the tag if the manager has none, then shows the child with that tag
     * and hides every other child. A fragment added in this transaction is not yet in
     * getFragments, so the loop neither shows nor hides it, and it appears when the transaction
     * runs.
     */
    private void showChildFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null) {
            transaction.add(R.id.framelayout, createFragment(tag), tag);
        }
        for (Fragment child : fragmentManager.getFragments()) {
            if (child.getTag() != null && tag.equals(child.getTag())) {
                transaction.show(child);
            } else {
                transaction.hide(child);
            }
        }
        transaction.commit();
    }

    /**
     * Runs as the doOnNext step of the main-business request, before the observer's onNext for the
     * same response.
     */
    private void onMainBusinessLoaded(BaseResponse response) throws Throwable {
        if (response.isSuccess() && response.getData() != null) {
            // businessList is filled here, before the observer's onNext runs. onNext reads
            // businessList rather than the response, so it depends on this step. The list is
            // cleared first, so each successful load replaces what was there.
            businessList.clear();
            businessList.addAll(((MainbusinessResponse) response.getData()).list);
            reverseBusinessData();
        }
    }

    /**
     * Stores the quarter's code and name, updates both labels, and refetches; the chart is redrawn
     * when handleIndicatorResponse receives the new data.
     */
    private void onQuarterSelected(int position, QuarterPopup.QuarterItem quarter) {
        reportType = quarter.getCode();
        reportDateText.setText(quarter.getName());
        indicatorChart.setQuarterName(quarter.getName());
        loadFinanceIndicator();
    }

    /**
     * Reload handler of the business state layout; shows loading while the request is retried.
     */
    private void retryMainBusiness() {
        businessStateLayout.showLoading();
        loadMainBusiness();
    }

    private void onBusinessItemClick(int position, Object item) {
        // performClick runs the more icon's listener, so this toggles expansion exactly like
        // tapping the icon.
        businessMoreImage.performClick();
    }

    /**
     * Requests indicators for the stock held in stockFinanceViewModel with the current reportType.
     * The request is bound to the lifecycle and retried up to 3 times; no handle is kept, so later
     * calls do not cancel earlier ones.
     */
    protected void loadFinanceIndicator() {
        SecuID secuId = stockFinanceViewModel.stock;
        if (secuId != null && !TextUtils.isEmpty(secuId.getId())) {
            newsHttpLoader.getFinanceIndicator(stockFinanceViewModel.stock.getId(), reportType).compose(bindToLifecycle()).retry(3L)
                    .subscribe(new StockBaseObserver<BaseResponse<FinanceIndicatorChartResponse>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // After the retries fail, connectivity decides between the error view
                            // and the no-network view.
                            if (NetworkUtils.isConnected(FinanceFragment.this.getContext())) {
                                indicatorStateLayout.showError();
                            } else {
                                indicatorStateLayout.showNoNetwork();
                            }
                        }

                        @Override
                        public void onNext(BaseResponse<FinanceIndicatorChartResponse> response) {
                            super.onNext(response);
                            // The response goes through the base observer before the state layout
                            // and chart are updated.
                            handleIndicatorResponse(response);
                        }
                    });
        }
    }

    /**
     * Walks up the parent chain until a StockDetailFragment is found or the chain ends; the view
     * model is shared from that fragment, or from this one when none is found. View models come
     * first, then views, then the child fragment, indicator grid and business section, each in the
     * order their later steps need.
     */
    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        Fragment fragment = this;
        while (fragment != null) {
            fragment = fragment.getParentFragment();
            if (fragment instanceof StockDetailFragment) {
                break;
            }
        }
        stockDetailViewModel = new ViewModelProvider(fragment == null ? this : fragment).get(StockDetailViewModel.class);
        stockFinanceViewModel = new ViewModelProvider(this).get(StockFinanceViewModel.class);
        // The finance view model receives the same stock reference, which loadFinanceIndicator,
        // createFragment and the per-share labels read.
        stockFinanceViewModel.stock = stockDetailViewModel.stock;
        financeRadioGroup = view.findViewById(R.id.finance_radio_group);
        indicatorStateLayout = view.findViewById(R.id.state_indicator_layout);
        indicatorGrid = view.findViewById(R.id.grid_indicator);
        priceUnitText = view.findViewById(R.id.tv_price_unit);
        indicatorChart = view.findViewById(R.id.indicator_chart);
        indicatorTitleText = view.findViewById(R.id.tv_indicator_1);
        indicatorValueText = view.findViewById(R.id.tv_indicator_2);
        reportDateText = view.findViewById(R.id.tv_report_date);
        quarterPopup = new QuarterPopup(mActivity, 0, (position, quarter) -> onQuarterSelected(position, quarter));
        quarterPopup.setAlphaBack(true);
        reportDateText.setOnClickListener(this::onReportDateClick);
        financeRadioGroup.setOnCheckedChangeListener(this);
        // Must be assigned before showChildFragment, which reads it immediately.
        fragmentManager = getChildFragmentManager();
        showChildFragment("CHART");
        initIndicatorGrid(view);
        initMainBusinessViews(view);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_charts) {
            showChildFragment("CHART");
        } else if (checkedId == R.id.radio_list) {
            showChildFragment("TEXT");
        }
    }

    @Override
    public void onDestroyView() {
        // The business request is disposed here; the indicator request relies on bindToLifecycle
        // to end.
        super.onDestroyView();
        if (mainBusinessDisposable != null && !mainBusinessDisposable.isDisposed()) {
            mainBusinessDisposable.dispose();
        }
    }

    @Override
    public int getQuoteType() {
        return 300;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_finance;
    }
}
