/*
 * Fills a quote panel with one of two grids: a minute-line grid from a TimeSharingNode in
 * bindData, or a candlestick grid from a KLineSnapshot in bindQuoteData. Each bind shows its own
 * grid and hides the other, so the most recent call decides which one is visible. initViews binds
 * both grids and sets their column titles, and the bind methods then write cells by (row, column).
 * Each bind first restores the default cell visibility and titles, then changes them for US and HK
 * index stocks. The candlestick grid also shows a post-trading row for STM stocks when
 * showDetailedTime is on.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import app.quote.kline.KLineSnapshot;
import app.util.CommonUtils;
import app.finance.QuoteFormatter;
import timesharing.TimeSharingNode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.KlineCompanyActView;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.quote.domainmodel.model.Stock;

public class CrossSuspendPortLayout extends KlineCompanyActView {

    public CrossSuspendPortLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ResourceUtils.getColorValue(R.color.floatBackground));
    }

    @Override
    protected int getLayoutId() {
        // initViews looks up time_handicap_view and kline_handicap_view by id, so this layout must
        // provide both.
        return R.layout.layout_cross_port_data;
    }

    @Override
    protected void initViews(Context context) {
        // Base setup runs first; the two grid fields assigned next are inherited, not declared
        // here.
        super.initViews(context);
        secondHandicapView = findViewById(R.id.time_handicap_view);
        handicapView = findViewById(R.id.kline_handicap_view);
        // Three columns with six titles give two rows that match the cells bindData fills: row 0
        // is price, change and volume; row 1 is average price, change rate and total trade.
        secondHandicapView.setColumnCount(3);
        secondHandicapView.addColumn(R.string.price);
        secondHandicapView.addColumn(R.string.optionalStockManager_change);
        secondHandicapView.addColumn(R.string.stock_detail_vol);
        secondHandicapView.addColumn(R.string.average_price);
        secondHandicapView.addColumn(R.string.optionalStockManager_roc);
        secondHandicapView.addColumn(R.string.stock_detail_sum_trade);
        // Eleven titles at three per row fill rows 0 to 2 and two cells of row 3; bindQuoteData
        // always writes rows 0 to 2 and shows row 3 (post volume and post amount) only in the STM
        // case.
        handicapView.setColumnCount(3);
        handicapView.addColumn(R.string.open_price);
        handicapView.addColumn(R.string.stock_detail_high);
        handicapView.addColumn(R.string.optionalStockManager_change);
        handicapView.addColumn(R.string.close_price);
        handicapView.addColumn(R.string.stock_detail_low);
        handicapView.addColumn(R.string.optionalStockManager_roc);
        handicapView.addColumn(R.string.stock_detail_vol);
        handicapView.addColumn(R.string.stock_detail_sum_trade);
        handicapView.addColumn(R.string.stock_detail_turnover);
        handicapView.addColumn(R.string.stockdetail_post_volume);
        handicapView.addColumn(R.string.stockdetail_post_anount);
    }

    @Override
    public void bindData(TimeSharingNode domain, int digit) {
        super.bindData(domain, digit);
        // bindQuoteData does the reverse, so whichever bind ran last decides the visible grid.
        secondHandicapView.setVisibility(View.VISIBLE);
        handicapView.setVisibility(View.GONE);
        // Both price and change take their colour from domain.change, so the two cells are always
        // tinted alike.
        secondHandicapView.setValue(0, 0, CommonUtils.formatOrDash(getPriceBase(),
                                                                   domain.price),
                                    YxUtils.getChangeColorRes(domain.change));
        secondHandicapView.setValue(0, 1, CommonUtils.formatWithSign(getPriceBase(),
                                                                     domain.change),
                                    YxUtils.getChangeColorRes(domain.change));
        // The volume text gets the option unit for US options and the stock unit otherwise, which
        // includes a null stock.
        secondHandicapView.setText(0, 2, QuoteFormatter.formatVolume(domain.amount)
                               + ResourceUtils.getString(stock != null && stock.isUSStockOpt() ?
                                                         R.string.option_unit :
                                                         R.string.stock_unit));
        secondHandicapView.setText(1, 0, CommonUtils.formatFixed(getPriceBase(),
                                                                 domain.avgPrice));
        // Change rate always uses two decimals and a percent sign, whatever price precision
        // getPriceBase gives the cells above.
        secondHandicapView.setValue(1, 1, CommonUtils.formatWithSign(2,
                                                                     domain.changeRate) + "%",
                                    YxUtils.getChangeColorRes(domain.changeRate));
        secondHandicapView.setText(1, 2, QuoteFormatter.formatVolume(domain.totalVolume));
        // These defaults are restored on every bind because the index branches below hide this
        // cell or retitle row 0 column 2, and the grid is reused.
        secondHandicapView.setCellVisibility(1, 2, View.VISIBLE);
        secondHandicapView.setCellTitle(0, 2, R.string.stock_detail_vol);

        if (stock != null) {
            if (stock.isUSStock()) {
                if (stock.isIndexStock()) {
                    // For a US index, GONE removes the total-trade cell so that it takes no space.
                    secondHandicapView.setCellVisibility(1, 2, View.GONE);
                }
            } else if (stock.isHKStock()) {
                if (stock.isIndexStock()) {
                    // 隐藏成交额，第一行成交额替换为成交总数
                    secondHandicapView.setCellVisibility(1, 2, View.INVISIBLE);
                    // Unlike the US case, INVISIBLE keeps the cell's space; row 0 column 2 is then
                    // retitled and shows total volume in place of the amount.
                    secondHandicapView.setCellTitle(0, 2, R.string.stock_detail_sum_trade);
                    secondHandicapView.setText(0, 2, QuoteFormatter.formatVolume(domain.totalVolume));
                }
            }
        }
    }

    @Override
    public void bindQuoteData(KLineSnapshot domain, int digit) {
        // With no stock set, neither grid is touched and showDetailedTime keeps its previous
        // value.
        if (stock == null) {
            return;
        }
        // This is set before the base bind and read by the STM branch at the end: a digit of 7 or
        // more allows the post-trading row, while digit 2, for example, hides it.
        showDetailedTime = digit >= 0x7;
        super.bindQuoteData(domain, digit);
        handicapView.setVisibility(View.VISIBLE);
        secondHandicapView.setVisibility(View.GONE);

        // Open, high, close and low are each coloured by their difference from preClose; for
        // example, an open of 10.2 against a preClose of 10.0 passes 0.2 to getChangeColorRes.
        handicapView.setValue(0, 0, CommonUtils.formatOrDash(getPriceBase(),
                                                             domain.open),
                              YxUtils.getChangeColorRes(domain.open - domain.preClose));
        handicapView.setValue(0, 1, CommonUtils.formatOrDash(getPriceBase(),
                                                             domain.high),
                              YxUtils.getChangeColorRes(domain.high - domain.preClose));
        handicapView.setValue(0, 2, CommonUtils.formatWithSign(getPriceBase(),
                                                               domain.change),
                              YxUtils.getChangeColorRes(domain.change));
        handicapView.setValue(1, 0, CommonUtils.formatOrDash(getPriceBase(),
                                                             domain.close),
                              YxUtils.getChangeColorRes(domain.close - domain.preClose));
        handicapView.setValue(1, 1, CommonUtils.formatOrDash(getPriceBase(),
                                                             domain.low),
                              YxUtils.getChangeColorRes(domain.low - domain.preClose));
        handicapView.setValue(1, 2, CommonUtils.formatWithSign(2,
                                                               domain.roc) + "%",
                              YxUtils.getChangeColorRes(domain.roc));
        // Volume goes through a unit template: option_chain_unit for US options, unit_amount
        // otherwise.
        handicapView.setText(2, 0,
                             ResourceUtils.getFormattedString(
                                 stock != null && stock.isUSStockOpt() ?
                                 R.string.option_chain_unit :
                                 R.string.unit_amount,
                                                              QuoteFormatter.formatVolume(domain.volume)));

        handicapView.setText(2, 1, QuoteFormatter.formatVolume(domain.amount));
        handicapView.setText(2, 2, CommonUtils.formatFixed(2,
                                                           domain.turnoverRate) + "%");
        // Defaults are restored on every bind because the index branches change the amount cell
        // and the row 2 column 0 title; the turnover cell stays GONE.
        handicapView.setCellVisibility(2, 2, View.GONE);
        handicapView.setCellVisibility(2, 1, View.VISIBLE);
        handicapView.setCellTitle(2, 0, R.string.stock_detail_vol);

        if (stock != null) {
            if (stock.isUSStock()) {
                if (stock.isIndexStock()) {
                // 隐藏成交额
                    handicapView.setCellVisibility(2, 1, View.GONE);
                }
            } else if (stock.isHKStock()) {
                if (stock.isIndexStock()) {
                    // 隐藏成交额，第一列成交额替换为成交总数
                    handicapView.setCellVisibility(2, 1, View.INVISIBLE);
                    handicapView.setCellTitle(2, 0, R.string.stock_detail_sum_trade);
                    // The retitled first cell shows domain.amount in place of the volume text set
                    // above.
                    handicapView.setText(2, 0, QuoteFormatter.formatVolume(domain.amount));
                }
            }

            // Row 3 needs both conditions; any other stock, or a digit below 7, removes both
            // post-trading cells with GONE.
            if (stock.isStmStock() && showDetailedTime) {
                handicapView.setCellVisibility(3, 0, View.VISIBLE);
                handicapView.setCellVisibility(3, 1, View.VISIBLE);
                handicapView.setText(3, 0, ResourceUtils.getFormattedString(R.string.unit_amount,
                                                                            QuoteFormatter.formatVolume(domain.postVolume)));
                handicapView.setText(3, 1, QuoteFormatter.formatVolume(domain.postAmount));
            } else {
                handicapView.setCellVisibility(3, 0, View.GONE);
                handicapView.setCellVisibility(3, 1, View.GONE);
            }
        }
    }
}
