package com.yx.quote.domainmodel.model;

import com.yx.quote.domainmodel.model.secu.SecuID;

/**
 * A security as the quote module knows it: market and code, name, the three type levels the
 * server classifies it by (type1 kind, type2 sub-kind, type3 detail), grey-market flags, its listing
 * details (currency, board lot: {@code info}, carried through its Parcel) and, for options, its
 * contract.
 */
public class Stock extends SecuID implements android.os.Parcelable {

    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(android.os.Parcel in) {
            Stock stock = new Stock(in.readString(), in.readString());
            stock.name = in.readString();
            stock.type1 = in.readInt();
            stock.type2 = in.readInt();
            stock.type3 = in.readInt();
            stock.grey_flag = in.readInt() != 0;
            stock.supportGreyMarkets = in.readInt();
            stock.info = (Info) in.readSerializable();
            return stock;
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(market);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(type1);
        dest.writeInt(type2);
        dest.writeInt(type3);
        dest.writeInt(grey_flag ? 1 : 0);
        dest.writeInt(supportGreyMarkets);
        dest.writeSerializable(info);
    }

    /** Markets in the order an id prefix is matched: longer names first. */
    private static final String[] MARKETS = {"usoption", "hkoption", "cryptos", "hk", "us", "sh", "sz", "sg", "fx"};

    public static final int TYPE1_STOCK = 1;
    public static final int TYPE1_FUND = 2;
    public static final int TYPE1_BOND = 4;
    public static final int TYPE1_WARRANT = 5;
    public static final int TYPE1_INDEX = 6;
    public static final int TYPE1_OPTION = 7;
    public static final int TYPE1_PLATE = 9;

    private String name;
    private String pinyin;
    private int type1;
    private int type2;
    private int type3;
    private boolean grey_flag;
    /** In the Shanghai / Shenzhen Stock Connect lists. */
    private boolean ggt_sh;
    private boolean ggt_sz;
    private int supportGreyMarkets;
    private int accessFlag;
    private String pageId;
    private OptionInfo optionInfo;
    /** Spread table of the price steps (HK). */
    public int stc;
    /** Leverage of day margin trading, 0 when the stock has none. */
    public int dailyMarginGearing;
    /** How a grey-market stock's quote is laid out (2: without the basic cell). */
    public int greyStyle;
    public Info info;

    public Stock() {
    }

    public Stock(String market, String code) {
        super(market, code);
    }

    public static Stock newStock(String id) {
        if (id == null) {
            return new Stock();
        }
        String lower = id.toLowerCase();
        for (String market : MARKETS) {
            if (lower.startsWith(market)) {
                return new Stock(market, id.substring(market.length()));
            }
        }
        return new Stock(id.length() > 2 ? id.substring(0, 2) : id, id.length() > 2 ? id.substring(2) : "");
    }

    public static Stock newStock(String market, String code) {
        return new Stock(market, code);
    }

    public static Stock newStock(String market, String code, String name) {
        Stock stock = new Stock(market, code);
        stock.name = name;
        return stock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public int getType3() {
        return type3;
    }

    public void setType3(int type3) {
        this.type3 = type3;
    }

    public boolean isGrey_flag() {
        return grey_flag;
    }

    public int getGrey_flag() {
        return grey_flag ? 1 : 0;
    }

    public void setGrey_flag(boolean grey_flag) {
        this.grey_flag = grey_flag;
    }

    /** Grey markets the stock trades on, as bits: 1 the PMP grey market, 2 the Futu one. */
    public int getSupportGreyMarkets() {
        return supportGreyMarkets;
    }

    public void setSupportGreyMarkets(int supportGreyMarkets) {
        this.supportGreyMarkets = supportGreyMarkets;
    }

    public boolean isSupportPmpGrey() {
        return (supportGreyMarkets & 1) != 0;
    }

    public boolean isSupportFutuGrey() {
        return (supportGreyMarkets & 2) != 0;
    }

    public int getAccessFlag() {
        return accessFlag;
    }

    public void setAccessFlag(int accessFlag) {
        this.accessFlag = accessFlag;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public int getStc() {
        return stc;
    }

    public int getDailyMarginGearing() {
        return dailyMarginGearing;
    }

    public OptionInfo getOptionInfo() {
        return optionInfo;
    }

    public void setOptionInfo(OptionInfo optionInfo) {
        this.optionInfo = optionInfo;
    }

    public boolean isGGT_SH() {
        return ggt_sh;
    }

    public boolean isGGT_SZ() {
        return ggt_sz;
    }

    public static boolean isUSStock(String market) {
        return "us".equalsIgnoreCase(market);
    }

    public boolean isIndexStock() {
        return type1 == TYPE1_INDEX;
    }

    public boolean isPlate() {
        return type1 == TYPE1_PLATE;
    }

    public boolean isStandStock() {
        return type1 == TYPE1_STOCK;
    }

    public boolean isFundStock() {
        return type1 == TYPE1_FUND;
    }

    public boolean isHKWarrant() {
        return isHKStock() && type1 == TYPE1_WARRANT;
    }

    /** HK structured products by type2: 1 warrant, 2 CBBC, 3 inline warrant. */
    public boolean isHKCbbc() {
        return isHKWarrant() && type2 == 2;
    }

    public boolean isInlineWarrant() {
        return isHKWarrant() && type2 == 3;
    }

    /** OTC funds carry no market code of their own and are quoted by the fund service. */
    public boolean isOtcFundStock() {
        return type1 == TYPE1_FUND && type2 == 3;
    }

    /** STAR market of Shanghai: codes 688xxx. */
    public boolean isStmStock() {
        return "sh".equals(market) && code != null && code.startsWith("688");
    }

    /** ChiNext of Shenzhen: codes 300xxx and 301xxx. */
    public boolean isGemStock() {
        return "sz".equals(market) && code != null && (code.startsWith("300") || code.startsWith("301"));
    }

    /** US ADRs priced under a dollar, quoted without the depth book. */
    public boolean isLowAdr() {
        return isUSStock() && type2 == 3 && type3 == 1;
    }

    public boolean isEmptyStock() {
        return market == null || code == null || code.isEmpty();
    }

    /** Whether orders can be placed on it: any security but an index, a plate or an empty stock. */
    public boolean canTradeStock() {
        return !isIndexStock() && !isPlate() && !isEmptyStock();
    }

    /**
     * Listing details of the security.
     */
    public static class Info implements java.io.Serializable {
        public int currency;
        /** Shares in one board lot. */
        public int trading_unit;
        /** Board, sector, industry, exchange, category and listing type, as the server names them. */
        public String board;
        public String sector;
        public String industry;
        public String exchange;
        public String category;
        public String listing_type;
    }

    /**
     * Option contract of a stock whose market is an option market.
     */
    public static class OptionInfo implements java.io.Serializable {
        public Stock relative_stock;
        public int call_put_flag;
        public int multiplier;
        public double strikePrice;
        public long expDate;
        public int exerciseStyle;

        public Stock getRelative_stock() {
            return relative_stock;
        }

        public double getStrikePrice() {
            return strikePrice;
        }
    }
}
