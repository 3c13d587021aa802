/*
 * Holds one page of stock screener results as parsed by Gson: a total count, paging fields and a
 * list of QueryItem rows. Each row is a flat record of price, valuation, share and range-change
 * figures, plus nested industry and index objects. Every QueryItem field is filled straight from
 * its JSON key with no computed values, so a missing key leaves 0, 0L, false or null.
 */
package com.yx.basic.model.http.api.stock.picker.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryResponse {
    @SerializedName("count")
    private int count;
    @SerializedName("nextPageFrom")
    private int nextPageFrom;
    @SerializedName("hasMore")
    private boolean hasMore;
    /**
     * The JSON key is "list"; the field stays null when that key is absent, so callers should
     * check it before iterating.
     */
    @SerializedName("list")
    private List<QueryItem> items;

    public List<QueryItem> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /**
     * One screener row; every numeric field defaults to zero when its key is missing, so a zero
     * price, pe or pctChange cannot be told apart from an absent value.
     */
    public static class QueryItem {
        @SerializedName("amount")
        private double amount;
        @SerializedName("netIncomeLtm")
        private double netIncomeLtm;
        @SerializedName("pb")
        private double pb;
        /**
         * hsschk, ah, hkschs and margin are read as ints; a JSON boolean or a fractional number
         * under these keys makes parsing fail instead of being converted.
         */
        @SerializedName("hsschk")
        private int hsschk;
        /**
         * Share counts and volume use long, so values above the int limit of about 2.1 billion
         * parse without overflow; a fractional JSON number here makes parsing fail.
         */
        @SerializedName("issuedShare")
        private long issuedShare;
        /**
         * The JSON keys use the short form "rangeChng…" while the Java names spell out
         * "rangeChange…"; the annotation strings, not the field names, must match the server.
         */
        @SerializedName("rangeChng30Day")
        private double rangeChange30Day;
        @SerializedName("bvps")
        private double bvps;
        @SerializedName("floatShare")
        private long floatShare;
        @SerializedName("rangeChng250Day")
        private double rangeChange250Day;
        @SerializedName("code")
        private String code;
        @SerializedName("eps")
        private double eps;
        @SerializedName("floatCap")
        private double floatCap;
        @SerializedName("divYield")
        private double divYield;
        @SerializedName("industry")
        private Industry industry;
        @SerializedName("rangeChng60Day")
        private double rangeChange60Day;
        @SerializedName("volume")
        private long volume;
        @SerializedName("cittThan")
        private double cittThan;
        @SerializedName("ah")
        private int ah;
        @SerializedName("rangeChng10Day")
        private double rangeChange10Day;
        @SerializedName("biYoyGRatio")
        private double biYoyGRatio;
        @SerializedName("roa")
        private double roa;
        @SerializedName("roe")
        private double roe;
        @SerializedName("hkschs")
        private int hkschs;
        @SerializedName("rangeChng120Day")
        private double rangeChange120Day;
        @SerializedName("market")
        private String market;
        @SerializedName("margin")
        private int margin;
        @SerializedName("mainInflow")
        private double mainInflow;
        @SerializedName("turnoverRate")
        private double turnoverRate;
        @SerializedName("name")
        private String name;
        @SerializedName("pe")
        private double pe;
        @SerializedName("rangeChng5Day")
        private double rangeChange5Day;
        @SerializedName("volRatio")
        private double volRatio;
        /**
         * latestTime, insertTime and listDate are kept as raw longs; no unit or time zone is
         * applied here.
         */
        @SerializedName("latestTime")
        private long latestTime;
        /**
         * The key "pctchng" maps to pctChange, and "netchng" maps to netChange below; the same
         * rename rule applies as for the range fields.
         */
        @SerializedName("pctchng")
        private double pctChange;
        @SerializedName("index")
        private List<Index> index;
        @SerializedName("mktCap")
        private double mktCap;
        @SerializedName("insertTime")
        private long insertTime;
        /**
         * A list of plain strings; null when the key is absent.
         */
        @SerializedName("board")
        private List<String> board;
        @SerializedName("listDate")
        private long listDate;
        @SerializedName("netIncomeGRatio")
        private double netIncomeGRatio;
        @SerializedName("businessIncome")
        private double businessIncome;
        @SerializedName("exchange")
        private String exchange;
        @SerializedName("netchng")
        private double netChange;
        @SerializedName("rangeChngThisYear")
        private double rangeChangeThisYear;
        /**
         * The key "peTTM" differs from the field name only in letter case, and it must keep that
         * exact case to match.
         */
        @SerializedName("peTTM")
        private double peTtm;
        @SerializedName("priceBase")
        private int priceBase;
        @SerializedName("price")
        private double price;

        /**
         * This field has no annotation, but Gson still fills it from a JSON key "use" because it
         * is a public, non-transient field; when that key is absent, the initializer leaves it
         * false. Callers set and read it directly.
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

    /**
     * A separate type from Industry with the same shape, so a value of one cannot be assigned to
     * the other even though the data match.
     */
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
