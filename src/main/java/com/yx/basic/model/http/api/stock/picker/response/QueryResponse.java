package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import dde.nak_2;

import java.util.List;

/**
 * This is the result type of StockPickerLoader.query. Only count and items have getters, and count
 * is a separate field, not items.size().
 */
public class QueryResponse {
    @nak_2("count")
    private int count;
    @nak_2("nextPageFrom")
    private int nextPageFrom;
    @nak_2("hasMore")
    private boolean hasMore;
    @nak_2("list")
    private List<QueryItem> items;

    /**
     * The list may be null when it was never set, so check before iterating.
     */
    public List<QueryItem> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /**
     * One result row. issuedShare, floatShare, volume and the time fields are longs, and the
     * prices and ratios are doubles. All of them are primitives, so a field that is never set
     * keeps Java's default of 0 rather than null.
     */
    public static class QueryItem {
        @nak_2("amount")
        private double amount;
        @nak_2("netIncomeLtm")
        private double netIncomeLtm;
        @nak_2("pb")
        private double pb;
        @nak_2("hsschk")
        private int hsschk;
        @nak_2("issuedShare")
        private long issuedShare;
        /**
         * Several annotation strings use "Chng", such as rangeChng30Day, pctchng and netchng, plus
         * "peTTM", while the field names use Change and Ttm. When tracing a key, search by the
         * annotation string, not the field name.
         */
        @nak_2("rangeChng30Day")
        private double rangeChange30Day;
        @nak_2("bvps")
        private double bvps;
        @nak_2("floatShare")
        private long floatShare;
        @nak_2("rangeChng250Day")
        private double rangeChange250Day;
        @nak_2("code")
        private String code;
        @nak_2("eps")
        private double eps;
        @nak_2("floatCap")
        private double floatCap;
        @nak_2("divYield")
        private double divYield;
        /**
         * industry is a nested object and index is a list of Index objects. Either one is null
         * when never set.
         */
        @nak_2("industry")
        private Industry industry;
        @nak_2("rangeChng60Day")
        private double rangeChange60Day;
        @nak_2("volume")
        private long volume;
        @nak_2("cittThan")
        private double cittThan;
        @nak_2("ah")
        private int ah;
        @nak_2("rangeChng10Day")
        private double rangeChange10Day;
        @nak_2("biYoyGRatio")
        private double biYoyGRatio;
        @nak_2("roa")
        private double roa;
        @nak_2("roe")
        private double roe;
        @nak_2("hkschs")
        private int hkschs;
        @nak_2("rangeChng120Day")
        private double rangeChange120Day;
        @nak_2("market")
        private String market;
        @nak_2("margin")
        private int margin;
        @nak_2("mainInflow")
        private double mainInflow;
        @nak_2("turnoverRate")
        private double turnoverRate;
        @nak_2("name")
        private String name;
        @nak_2("pe")
        private double pe;
        @nak_2("rangeChng5Day")
        private double rangeChange5Day;
        @nak_2("volRatio")
        private double volRatio;
        @nak_2("latestTime")
        private long latestTime;
        @nak_2("pctchng")
        private double pctChange;
        @nak_2("index")
        private List<Index> index;
        @nak_2("mktCap")
        private double mktCap;
        @nak_2("insertTime")
        private long insertTime;
        /**
         * board holds plain strings, unlike index, which holds Index objects.
         */
        @nak_2("board")
        private List<String> board;
        @nak_2("listDate")
        private long listDate;
        @nak_2("netIncomeGRatio")
        private double netIncomeGRatio;
        @nak_2("businessIncome")
        private double businessIncome;
        @nak_2("exchange")
        private String exchange;
        @nak_2("netchng")
        private double netChange;
        @nak_2("rangeChngThisYear")
        private double rangeChangeThisYear;
        @nak_2("peTTM")
        private double peTtm;
        @nak_2("priceBase")
        private int priceBase;
        @nak_2("price")
        private double price;

        /**
         * This is the only field without an annotation and the only public one. It starts false on
         * each instance, and nothing in this class reads or writes it.
         */
        public boolean use = false;

        public double getAmount() {
            return amount;
        }

        public double getNetIncomeLtm() {
            return netIncomeLtm;
        }

        public double getPb() {
            return pb;
        }

        public int getHsschk() {
            return hsschk;
        }

        public long getIssuedShare() {
            return issuedShare;
        }

        public double getRangeChange30Day() {
            return rangeChange30Day;
        }

        public double getBvps() {
            return bvps;
        }

        public long getFloatShare() {
            return floatShare;
        }

        public double getRangeChange250Day() {
            return rangeChange250Day;
        }

        public double getEps() {
            return eps;
        }

        public String getCode() {
            return code;
        }

        public double getFloatCap() {
            return floatCap;
        }

        public Industry getIndustry() {
            return industry;
        }

        public double getDivYield() {
            return divYield;
        }

        public double getRangeChange60Day() {
            return rangeChange60Day;
        }

        public long getVolume() {
            return volume;
        }

        public int getAh() {
            return ah;
        }

        public double getCittThan() {
            return cittThan;
        }

        public double getRangeChange10Day() {
            return rangeChange10Day;
        }

        public double getBiYoyGRatio() {
            return biYoyGRatio;
        }

        public double getNetIncomeGRatio() {
            return netIncomeGRatio;
        }

        public double getBusinessIncome() {
            return businessIncome;
        }

        public double getRoe() {
            return roe;
        }

        public int getHkschs() {
            return hkschs;
        }

        public double getRangeChange120Day() {
            return rangeChange120Day;
        }

        public String getMarket() {
            return market;
        }

        public double getRoa() {
            return roa;
        }

        public int getMargin() {
            return margin;
        }

        public double getMainInflow() {
            return mainInflow;
        }

        public double getTurnoverRate() {
            return turnoverRate;
        }

        public String getName() {
            return name;
        }

        public double getPe() {
            return pe;
        }

        public double getPrice() {
            return price;
        }

        public double getRangeChange5Day() {
            return rangeChange5Day;
        }

        public double getVolRatio() {
            return volRatio;
        }

        public long getLatestTime() {
            return latestTime;
        }

        public double getPctChange() {
            return pctChange;
        }

        public List<Index> getIndex() {
            return index;
        }

        public double getMktCap() {
            return mktCap;
        }

        public long getInsertTime() {
            return insertTime;
        }

        public List<String> getBoard() {
            return board;
        }

        public long getListDate() {
            return listDate;
        }

        public String getExchange() {
            return exchange;
        }

        public double getRangeChangeThisYear() {
            return rangeChangeThisYear;
        }

        public double getNetChange() {
            return netChange;
        }

        public double getPeTtm() {
            return peTtm;
        }
    }

    @Keep
    public static class Industry {
        public String code;
        public String market;
        public String name;
        public int type1;
        public int type2;
        public int type3;
    }

    @Keep
    public static class Index {
        public String code;
        public String market;
        public String name;
        public int type1;
        public int type2;
        public int type3;
    }
}
