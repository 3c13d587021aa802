package com.fentalor.stock.module.quote.view.chipdistribution;

import android.content.Context;
import android.util.AttributeSet;

import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.ChipDistributionStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The chip distribution panel of the landscape K-line: loads the distribution of a stock at a
 * K-line time and shows it in its ChipDistributionView, with loading and reload states.
 */
public class ChipDistributionLayout extends StateLayout {
    private Disposable disposable;

    public ChipDistributionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ChipDistributionView chartView() {
        return findViewById(R.id.chart_chip_distribution);
    }

    /** Height in pixels of the K-line's price area, which the distribution sits beside. */
    public void setChartSize(int size) {
        chartView().setChartHeight(size);
    }

    public void updatePriceRange(double min, double max, double diff) {
        chartView().setPriceRange(min, max);
    }

    public void clearData() {
        if (disposable != null) {
            disposable.dispose();
        }
        chartView().setData(null);
    }

    /** The distribution of the stock at time, over count days, with the given price right. */
    public void loadData(Stock stock, long time, int count, int right) {
        if (disposable != null) {
            disposable.dispose();
        }
        ChipDistributionStream stream = QuoteManager.buildChipDistributionStream(stock.getId(), time, count, right);
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<ChipDistributionStream>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(ChipDistributionStream s) {
                        super.onNext(s);
                        if (!s.isSuccessed() || s.getData() == null) {
                            showError();
                            return;
                        }
                        chartView().setData(s.getData().getList());
                        showContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }
}
