package com.fentalor.stock.module.quote.warrant.api.bean;

import java.util.ArrayList;
import java.util.List;

import app.finance.QuoteFormatter;

/**
 * An underlying's bull and bear outstanding by price band for one date: the bands of each side,
 * the two sides' totals, the close and the bull/bear hedge ratio as texts.
 */
public class OutStandingResponse {
    private int priceBase;
    private List<CellBean> bullCell;
    private List<CellBean> bearCell;
    private long bullRatio;
    private long bearRatio;
    private String close;
    private String bullAndBearRate;

    public int getPriceBase() {
        return priceBase;
    }

    public List<CellBean> getBullCell() {
        return bullCell;
    }

    public List<CellBean> getBearCell() {
        return bearCell;
    }

    public long getBullRatio() {
        return bullRatio;
    }

    public long getBearRatio() {
        return bearRatio;
    }

    public String getClose() {
        return close;
    }

    public String getBullAndBearRate() {
        return bullAndBearRate;
    }

    /** The band with the largest outstanding of both sides: the ratio rows' full length. */
    public CellBean getMaxCellBean() {
        List<CellBean> cells = new ArrayList<>();
        if (bullCell != null) cells.addAll(bullCell);
        if (bearCell != null) cells.addAll(bearCell);
        CellBean max = null;
        for (CellBean cell : cells) {
            if (max == null || cell.outstanding > max.outstanding) max = cell;
        }
        return max;
    }

    /** One price band: its bounds scaled by 10^priceBase, the kind (4 bear) and its outstanding. */
    public static class CellBean {
        private int callPutFlag;
        private long prcLower;
        private long prcUpper;
        public long outstanding;

        public int getCallPutFlag() {
            return callPutFlag;
        }

        public String getPrcLowerStr(int priceBase) {
            return QuoteFormatter.formatPrice(prcLower / Math.pow(10, priceBase), priceBase);
        }

        public String getPrcUpperStr(int priceBase) {
            return QuoteFormatter.formatPrice(prcUpper / Math.pow(10, priceBase), priceBase);
        }
    }
}
