/*
 * Shows one security's capital flow: inflow, outflow and net amounts, a pie of the non-zero flow
 * parts, paired inflow and outflow bar charts, a net-flow line chart and, for supported stock
 * kinds, a chip distribution view. initBaseView takes a StockDetailViewModel from the nearest
 * StockDetailFragment ancestor, or else from this fragment, and draws zero-state placeholders.
 * Each onResume calls refreshData, which restarts the cap-flow and EvviNor watch streams and
 * checks chip data. Both streams are bound to end at the fragment's PAUSE event. netDisposable and
 * flowDisposable hold the live subscriptions, so a restart disposes the previous one first.
 */
package com.fentalor.stock.module.quote.stockquote;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.EmptyCheckUtil;
import app.util.UiUtil;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.charts.PieChart;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.StockChipView;
import com.fentalor.stock.module.quote.view.turnover.CapFlowBarChart;
import com.fentalor.stock.module.quote.view.turnover.EvviNorLineChart;
import com.fentalor.stock.module.quote.view.turnover.TurnoverSeries;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.CapFlowData;
import com.yx.quote.domainmodel.model.quote.data.EvviNorData;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.CapFlowStream;
import com.yx.quote.domainmodel.stream.EvviNorStream;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.quote.dialog.CommonDialog;

import com.trello.rxlifecycle4.android.FragmentEvent;

import netchart.NetChartData;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import app.finance.QuoteFormatter;

import app.settings.GlobalSettingManager;

import stockmodel.StockKinds;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import com.github.mikephil.charting.formatter.PercentFormatter;

import com.jakewharton.rxbinding4.view.RxView;

public class StockCashFlowFragment extends BaseFragment {

    private StockDetailViewModel viewModel;

    /**
     * Null until chipStub inflates; onChipInflated assigns it when the stub is first made visible
     * in loadChipData or onChipData.
     */
    private StockChipView chipView;

    private ViewStub chipStub;

    /**
     * Subscription of the EvviNor watch; stored in its onSubscribe and disposed by the next
     * watchEvviNor call.
     */
    private Disposable netDisposable;

    private TextView netAmountView, inflowView, outflowView;

    private PieChart pieChart;
    /**
     * Both bar charts get the same max value, so inflow and outflow bars share one scale.
     */
    private CapFlowBarChart inflowChart, outflowChart;

    /**
     * Subscription of the cap-flow watch; stored in its onSubscribe and disposed by the next
     * watchCapFlow call.
     */
    private Disposable flowDisposable;

    private EvviNorLineChart netLineChart;
    private TextView trendView;

    /**
     * Only registers the inflate listener; the stub stays unexpanded here, and if the layout has
     * no stub_chip then chipStub stays null.
     */
    private void initChipStub(View mView) {
        chipStub = mView.findViewById(R.id.stub_chip);
        if (chipStub == null) return;
        chipStub.setOnInflateListener((stub, inflated) -> {

            onChipInflated(stub, inflated);
        });
    }

    private void initTrendViews(View mView) {
        netLineChart = mView.findViewById(R.id.line_chart);
        trendView = mView.findViewById(R.id.tv_trend);
        // Placeholder unit text until the first non-empty EvviNor stream arrives.
        trendView.setText(getString(R.string.unit_str, "--"));
        showEmptyNetChart();
    }

    /**
     * Gives the line chart a stream for this security with an empty data list, so it has data to
     * draw before the first emission; viewModel must already be set, which initBaseView ensures.
     */
    private void showEmptyNetChart() {
        List<EvviNorData> datas = new ArrayList<>();
        EvviNorStream s = new EvviNorStream(Collections.singletonList(viewModel.secuId), 1);
        s.setDatas(datas);
        netLineChart.setData(new NetChartData(s));
    }

    /**
     * A null or empty stream only resets the unit text; the chart keeps whatever it showed before.
     */
    private void bindNetStream(EvviNorStream s) {
        if (s == null || EmptyCheckUtil.isEmptyCollection(s.getDatas())) {
            trendView.setText(getString(R.string.unit_str, "--"));
            return;
        }
        netLineChart.setData(new NetChartData(s));
        trendView.setText(getString(R.string.stock_finance_wam, "元"));
    }

    private void onCapFlow(CapFlowStream s) {
        if (s == null || s.getData() == null) return;
        bindCapFlow(s.getData());
    }

    /**
     * Draws the all-zero state: one full pie slice in the flat colour with values hidden, and
     * three zero bars per side, each labelled from turnover_single and ranked with the same
     * colour. Every value is 0, so max is 0 for both bar series. Each chart is null-checked, so a
     * layout without it just skips that chart.
     */
    private void bindTurnoverPie() {
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        final String[] MONEY_FLOW_TITLES = getResources().getStringArray(R.array.turnover_single);
        final List<TurnoverSeries.Point2> listOut = new ArrayList<>();
        entries.add(new PieEntry(100));
        int singleColor=getResources().getColor(R.color.flat);
        colors.add(singleColor);
        // i % length keeps the index in range; with only two titles, i = 2 reuses title 0.
        for (int i = 0; i < 3; i++) {
            final TurnoverSeries.Point2 point = new TurnoverSeries.Point2();
            point.setLabel(MONEY_FLOW_TITLES[i % MONEY_FLOW_TITLES.length]);
            point.setRank(singleColor);
            point.setValue(0d);
            listOut.add(point);
        }
        // Collections.max relies on Point2's own ordering; the list always holds three points
        // here, so it is never empty.
        TurnoverSeries.Point2 maxOut = Collections.max(listOut);
        final List<TurnoverSeries.Point2> listIn = new ArrayList<>();
        // Built from index 2 down to 0 and then reversed, so listIn ends in order 0, 1, 2 like
        // listOut, the same way as the inflow loop in bindCapFlow.
        for (int i = 2; i >= 0 ; i--) {
            final TurnoverSeries.Point2 point = new TurnoverSeries.Point2();
            point.setLabel(MONEY_FLOW_TITLES[i % MONEY_FLOW_TITLES.length]);
            point.setRank(singleColor);
            point.setValue(0d);
            listIn.add(point);
        }
        Collections.reverse(listIn);
        TurnoverSeries.Point2 maxIn = Collections.max(listIn);
        double  max = Math.max(maxIn.getValue(), maxOut.getValue());
        if (inflowChart != null) {
            inflowChart.setData(new TurnoverSeries(listIn, max));
        }
        if (outflowChart != null) {
            outflowChart.setData(new TurnoverSeries(listOut, max));
        }
        final PieDataSet pds = new PieDataSet(entries, "");
        pds.setColors(colors);
        pds.setDrawValues(false);
        final PieData data = new PieData(pds);
        if (pieChart != null) {
            pieChart.setData(data);
            pieChart.invalidate();
        }
    }

    /**
     * Enlarges to 18sp the first number that has a decimal point, and sets the default typeface on
     * the first character in the CJK ideograph range, each only if present. Example: if the
     * formatted text starts with "-3.20", those five characters get the size span; a text such as
     * "320" gets none, because the pattern needs a dot.
     */
    private SpannableString formatAmount(double amount) {
        SpannableString ss = new SpannableString(QuoteFormatter.format(amount));
        applySpan(new AbsoluteSizeSpan(UiUtil.spToPx(18)), "-?\\d+[.]\\d+", ss);
        applySpan(new TypefaceSpan("default"), "[\u4E00-\u9FA5]", ss);
        return ss;
    }

    /**
     * Does nothing for an empty security id. Otherwise it disposes any live subscription and
     * watches a new cap-flow stream at the time-sharing frequency until PAUSE; only successful
     * data-source emissions reach onCapFlow, on the main thread.
     */
    private void watchCapFlow() {
        SecuID secuId = viewModel.secuId;
        if (TextUtils.isEmpty(secuId.getId())) return;
        if (flowDisposable != null && !flowDisposable.isDisposed()) {
            flowDisposable.dispose();
        }
        CapFlowStream cfs = QuoteManager.buildCapFlowStream(secuId);
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(cfs, GlobalSettingManager.getInstance().getTimesharingFreq())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .filter(DomainModelStream::isDataSource)
                .filter(DomainModelStream::isSuccessed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CapFlowStream>() {
                    @Override
                    public void onNext(@NonNull CapFlowStream capFlowStream) {
                        super.onNext(capFlowStream);
                        onCapFlow(capFlowStream);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        flowDisposable = d;
                    }
                });
    }

    /**
     * Null lists are ignored. The stub is made visible first because that inflates it on first use
     * and sets chipView through onChipInflated, before chipView is used.
     */
    private void onChipData(ChipDistributionData.ListData l) {
        if (l == null) return;
        chipStub.setVisibility(View.VISIBLE);
        chipView.parseData(l);
        chipView.setOnClickListener(this::onChipClick);
    }

    /**
     * The explanation text for the turnover distribution label is built once, with an extra prefix
     * for HK stocks. Its dialog opens on click, and throttleFirst drops clicks that come within
     * 500 ms of the last one passed on.
     */
    private void initViews(View mView) {
        final String dw = getString(R.string.analytics_money_definition,
                viewModel.secuId.isHKStock() ? getString(R.string.turnover_tips_hk_prefix) : "");
        final String dwc = getString(R.string.i_know);
        final NextObserver<Unit> cmsFirstClick = new NextObserver<Unit>() {
            @Override
            public void onNext(@NonNull Unit unit) {
                super.onNext(unit);
                CommonDialog.createBuilder(mActivity)
                        .setMessage(dw)
                        .setConfirmButtonText(dwc)
                        .setLeftButtonText(null)
                        .setGravity(Gravity.START)
                        .build()
                        .show();
            }
        };
        RxView.clicks(mView.findViewById(R.id.tv_turnover_distribution)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(cmsFirstClick);

        this.inflowView = mView.findViewById(R.id.tv_inflow);
        this.outflowView = mView.findViewById(R.id.tv_outflow);
        this.netAmountView = mView.findViewById(R.id.tv_net_amount);
        this.pieChart = mView.findViewById(R.id.pie_chart);
        if (pieChart != null) {
            // Ring-style pie with a 75% transparent hole and a centre label, no legend,
            // description, entry labels or tap highlight; percent values are turned on, so slices
            // show shares of the total.
            pieChart.setExtraOffsets(30f, 0, 30f, 0);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.TRANSPARENT);
            pieChart.setHoleRadius(75f);
            pieChart.setCenterText(ResourceUtils.getString(R.string.analytics_money_distribution));
            pieChart.setCenterTextColor(getResources().getColor(R.color.textColorHint));
            pieChart.setCenterTextSizePixels(UiUtil.spToPx(16));
            pieChart.setDrawCenterText(true);
            pieChart.setTransparentCircleRadius(0);
            pieChart.setRotationEnabled(true);
            pieChart.setUsePercentValues(true);
            pieChart.setDrawEntryLabels(false);
            pieChart.getDescription().setEnabled(false);
            pieChart.setHighlightPerTapEnabled(false);
            pieChart.getLegend().setEnabled(false);
        }
        this.inflowChart = mView.findViewById(R.id.inflow_chart);
        this.outflowChart = mView.findViewById(R.id.outflow_chart);
        // Draws the zero state so the charts are not blank before the first cap-flow emission.
        bindTurnoverPie();
    }

    /**
     * Same pattern as watchCapFlow, for the EvviNor stream: skipped on an empty id, the old
     * subscription is disposed, and it is bound to PAUSE, with results going to bindNetStream.
     */
    private void watchEvviNor() {
        SecuID secuId = viewModel.secuId;
        if (TextUtils.isEmpty(secuId.getId())) return;
        if (netDisposable != null && !netDisposable.isDisposed()) {
            netDisposable.dispose();
        }
        EvviNorStream cns = QuoteManager.buildEvviNorStream(secuId);
        QuoteModelHelper.getQuoteManager()
                .beginWatchStream(cns, GlobalSettingManager.getInstance().getTimesharingFreq())
                .compose(bindUntilEvent(FragmentEvent.PAUSE))
                .filter(DomainModelStream::isDataSource)
                .filter(DomainModelStream::isSuccessed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<EvviNorStream>() {
                    @Override
                    public void onNext(@NonNull EvviNorStream evviNorStream) {
                        super.onNext(evviNorStream);
                        bindNetStream(evviNorStream);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        netDisposable = d;
                    }
                });
    }

    /**
     * Spans only the first match: find() locates it, and its start is taken as the first index of
     * the matched text in the string. Null or empty text is left untouched.
     * SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after the span would also get it.
     */
    private void applySpan(CharacterStyle span, String regex, SpannableString ss) {
        if (ss == null) return;
        String text = ss.toString();
        if (TextUtils.isEmpty(text)) return;
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(text);
        final int start = matcher.find() ? text.indexOf(matcher.group()) : -1;
        if (start > -1) {
            ss.setSpan(span, start, start + matcher.group().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Run on every resume: the two watch calls restart the streams that PAUSE ended, and
     * loadChipData checks chip support again.
     */
    private void refreshData() {
        watchCapFlow();
        watchEvviNor();
        loadChipData();
    }

    /**
     * Sets the three amount labels, then builds outflow points from getBout, getMout and getSout
     * and inflow points from getBin, getMin and getSin, with labels from turnover_single and
     * colours from outflowColors and inflowColors. Only non-zero values become pie slices:
     * outflows first, then inflows in reverse index order.
     */
    private void bindCapFlow(CapFlowData d) {
        inflowView.setText(formatAmount(d.getIn()));
        outflowView.setText(formatAmount(d.getOut()));
        netAmountView.setText(formatAmount(d.getNetin()));
        final List<PieEntry> entries = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        final String[] MONEY_FLOW_TITLES = getResources().getStringArray(R.array.turnover_single);
        final int[] OUT_COLORS = getResources().getIntArray(R.array.outflowColors);
        final List<TurnoverSeries.Point2> listOut = new ArrayList<>();
        final double[] outValues = new double[]{d.getBout(), d.getMout(), d.getSout()};
        for (int i = 0; i < outValues.length; i++) {
            final double value = outValues[i % outValues.length];
            final TurnoverSeries.Point2 point = new TurnoverSeries.Point2();
            point.setLabel(MONEY_FLOW_TITLES[i % MONEY_FLOW_TITLES.length]);
            point.setRank(OUT_COLORS[i % OUT_COLORS.length]);
            point.setValue(value);
            listOut.add(point);
            // A zero value still gets a bar but no slice. Example: outflows {0, 5, 3} give three
            // bars and two slices, labelled with titles 1 and 2.
            if (value != 0) {
                entries.add(new PieEntry((float) value, point.getLabel()));
                colors.add(point.getRank());
            }
        }
        TurnoverSeries.Point2 maxOut = Collections.max(listOut);

        final int[] IN_COLORS = getResources().getIntArray(R.array.inflowColors);
        final List<TurnoverSeries.Point2> listIn = new ArrayList<>();
        final double[] inValues = new double[]{d.getBin(), d.getMin(), d.getSin()};
        // Runs from index 2 down to 0, so inflow slices join entries in that order; listIn itself
        // is reversed back to 0, 1, 2 below.
        for (int i = inValues.length - 1; i >= 0; i--) {
            final double value = inValues[i % inValues.length];
            final TurnoverSeries.Point2 point = new TurnoverSeries.Point2();
            point.setLabel(MONEY_FLOW_TITLES[i % MONEY_FLOW_TITLES.length]);
            point.setRank(IN_COLORS[i % IN_COLORS.length]);
            point.setValue(value);
            listIn.add(point);
            if (value != 0) {
                entries.add(new PieEntry((float) value, point.getLabel()));
                colors.add(point.getRank());
            }
        }
        Collections.reverse(listIn);
        TurnoverSeries.Point2 maxIn = Collections.max(listIn);
        // Both series get this one value, the larger of the values of the two max points.
        double  max = Math.max(maxIn.getValue(), maxOut.getValue());
        inflowChart.setData(new TurnoverSeries(listIn, max));
        outflowChart.setData(new TurnoverSeries(listOut, max));
        // No flow at all: show a single neutral slice
        if (max<=0){
            // Clearing drops slices already added, which can happen when values are non-zero but
            // max is not positive. Example: with all six flows 0, entries is empty, max is 0, and
            // the pie ends up as one flat slice with values hidden.
            entries.clear();
            colors.clear();
            entries.add(new PieEntry(100));
            colors.add(getResources().getColor(R.color.flat));

        }
        final PieDataSet pds = new PieDataSet(entries, "");
        pds.setColors(colors);
        if (max>0){
            pds.setDrawValues(true);
        }else {
            pds.setDrawValues(false);
        }
        // Value text is 12 with the default typeface; the line settings below give a first segment
        // of 50, no second segment and width 5.
        pds.setValueTextSize(12F);
        pds.setValueTextColor(ResourceUtils.getColor(R.color.dark_default_text_color));
        pds.setValueTypeface(Typeface.DEFAULT);

        pds.setSliceSpace(0.2F);
        pds.setSelectionShift(0.3F);
        pds.setValueLinePart1Length(50);
        // Value lines are drawn for values outside the slices (MPAndroidChart has no switch of
        // its own for them).
        pds.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pds.setValueLinePart2Length(0);
        pds.setValueLineWidth(5);
        final PieData data = new PieData(pds);
        // With percent values on from initViews, each slice value is already a share of the total,
        // and this formatter prints it with two decimals and group separators. Example: slices 30
        // and 10 show as 75.00 % and 25.00 %.
        data.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0.00")));
        pieChart.setData(data);
        pieChart.invalidate();
    }

    /**
     * Needs the quote to know whether the stock kind supports chips. Without one, an observer
     * waits for the first non-null quote and then calls back in. With one, unsupported kinds stop
     * here; otherwise the stub is shown. Permission levels 0 and 6 only hand the security to the
     * chip view, while other levels hide the level guide, load chips and observe the result.
     */
    private void loadChipData() {
        final QuoteInfo quoteInfo = viewModel.getQuoteInfoLiveData().getValue();
        if (quoteInfo == null) {
            // the stock's kind comes with its quote: the chips are looked at once it is in
            viewModel.getQuoteInfoLiveData().observe(this, new androidx.lifecycle.Observer<QuoteInfo>() {
                @Override
                public void onChanged(QuoteInfo quote) {
                    if (quote != null) {
                        // Removed before calling back in, so this observer does not fire again for
                        // later quotes.
                        viewModel.getQuoteInfoLiveData().removeObserver(this);
                        loadChipData();
                    }
                }
            });
            return;
        }
        if (!StockKinds.isChipSupported(quoteInfo)) return;
        // Must come before any chipView call: making the stub visible inflates it, and
        // onChipInflated then sets chipView.
        chipStub.setVisibility(View.VISIBLE);
        final int P = SingleManager.getUserInfo().getQuotePermission(viewModel.secuId.getMarket());
        // Chip data is loaded only for permission levels other than 0 and 6
        if (P == 0 || P == 6) {
            chipView.updateStock(viewModel.secuId);
            return;
        }
        chipView.dismissLevelGuide();
        viewModel.loadChip();
        // Results reach onChipData only while this fragment's lifecycle is active.
        viewModel.getChipLiveData().observe(this, this::onChipData);
    }

    private void onChipClick(View v) {
        ChipDetailActivity.launch(mActivity, viewModel.stock);
    }

    /**
     * Casts the stub's inflated root, which has to be a StockChipView or the cast throws.
     */
    private void onChipInflated(ViewStub stub, View inflated) {
        chipView = (StockChipView) inflated;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_flow;
    }

    @Override
    protected void initBaseView(View mView) {
        super.initBaseView(mView);
        Fragment p = this;
        // Share the view model of the enclosing StockDetailFragment, if any
        while (p != null && !((p = p.getParentFragment()) instanceof StockDetailFragment)) ;
        // The loop leaves p at the first ancestor that is a StockDetailFragment, or null if there
        // is none, in which case the model is scoped to this fragment alone. Example: inside a
        // pager fragment held by StockDetailFragment, p steps to the pager, then to
        // StockDetailFragment, and stops.
        viewModel = new ViewModelProvider(p == null ? this : p).get(StockDetailViewModel.class);
        initViews(mView);
        initTrendViews(mView);
        initChipStub(mView);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
