/*
 * Maps trade codes to display strings, color ints and resource ids, using ResourceUtils to resolve
 * the text and colors: market names, order statuses, account types, date ranges, periods,
 * currencies and risk levels. It keeps two pieces of static state. One is marketCode, written by
 * setMarketCode. The other is holdPageState, written by initPageState, which also calls
 * setMarketCode. Two market numberings exist side by side: setMarketCode uses 0 to 3 for hk, us,
 * hs and usoption, while getMarketCode and its inverses use 0 for hk and 5 for us. Unknown inputs
 * end in a default text, a default color or an empty string.
 */
package com.fentalor.stock.utils;

import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.hold.model.AccountTypesKt;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;

import currency.CurrencySymbolProvider;

public class StockTradeUtils {

    // 当前市场代码，由 setMarketCode 设置
    private static int marketCode = -1;

    /**
     * Replaced only when initPageState gets one of its three known tags; any other tag leaves the
     * earlier value in place.
     */
    private static HoldPageState holdPageState;

    /**
     * The literal names are matched first, ignoring case, and only then are the MarketUtils checks
     * tried. Anything that matches nothing gets the hk card type.
     */
    public static int getHoldTypeCode(String code) {
        if ("hk".equalsIgnoreCase(code)) {
            return AccountTypesKt.getHk().getAppCardType();
        } else if ("us".equalsIgnoreCase(code)) {
            return AccountTypesKt.getUs().getAppCardType();
        } else if ("usoption".equalsIgnoreCase(code)) {
            return AccountTypesKt.getUsOption().getAppCardType();
        } else if (MarketUtils.INSTANCE.isHs(code)) {
            return AccountTypesKt.getHs().getAppCardType();
        } else if (MarketUtils.INSTANCE.isCrypto(code)) {
            return AccountTypesKt.getCrypto().getAppCardType();
        } else {
            return AccountTypesKt.getHk().getAppCardType();
        }
    }

    /**
     * A null status becomes "", and that falls to the default "all" text. Codes not listed, such
     * as "1", "4" and "5", also fall to the default. For example, "3" gives the partly-traded
     * text.
     */
    public static String getOrderStatusText(String status) {
        if (status == null) status = "";
        switch (status) {
            case "-1":
                return ResourceUtils.getString(R.string.place_order_fail);

            case "0":
                return ResourceUtils.getString(R.string.traded_all);

            case "2":
                return ResourceUtils.getString(R.string.waiting_traded);

            case "3":
                return ResourceUtils.getString(R.string.part_traded);

            case "6":
                return ResourceUtils.getString(R.string.had_removed);

            case "7":
                return ResourceUtils.getString(R.string.part_removed);

            case "8":
                return ResourceUtils.getString(R.string.traded_scrap);
            default:
                return ResourceUtils.getString(R.string.all);
        }
    }

    // "hk": 0,
    // "us": 1,
    // "hs": 2,
    // "usoption": 3
    public static void setMarketCode(String market) {
        // A null or empty name resets marketCode to -1. Otherwise the name is lowercased, so "HK"
        // gives 0, and any unmatched name also gives -1.
        if (TextUtils.isEmpty(market)) {
            marketCode = -1;
        } else {
            switch (market.toLowerCase()) {
                case "hk":
                    marketCode = 0;
                    break;
                case "us":
                    marketCode = 1;
                    break;
                case "hs":
                    marketCode = 2;
                    break;
                case "usoption":
                    marketCode = 3;
                    break;
                default:
                    marketCode = -1;
                    break;
            }
        }
    }

    /**
     * 6 and any value outside 0 to 7 give an empty string; 7 gives the "all" text.
     */
    public static String getDateRangeText(int dateRange) {
        switch (dateRange) {
            case 0:
                return BaseApplication.getInstance().getString(R.string.today);
            case 1:
                return BaseApplication.getInstance().getString(R.string.nearly_one_week);
            case 2:
                return BaseApplication.getInstance().getString(R.string.nearly_one_month);
            case 3:
                return BaseApplication.getInstance().getString(R.string.nearly_three_months);
            case 4:
                return BaseApplication.getInstance().getString(R.string.nearly_one_year);
            case 5:
                return BaseApplication.getInstance().getString(R.string.in_this_year);
            case 7:
                return BaseApplication.getInstance().getString(R.string.all);
            case 6:
            default:
                return "";
        }
    }

    // type 资金账户类型 1现金 2股票 3期权 4虚拟资产 5基金 6债券 8B股 7其它
    public static String getAccountTitle(String currency, int type) {
        // The symbol is looked up once and used in the cash, fund, bond, B-share and other
        // branches.
        String currencySymbol = CurrencySymbolProvider.INSTANCE.getSymbol(currency);
        if (type == 1) {
            // SDK mode 3 puts a space between the symbol and the cash label. Other modes join them
            // with no space.
            if (GlobalConfig.getSdkMode() == 3) {
                return String.format("%s %s", currencySymbol,
                                ResourceUtils.getString(R.string.cash));
            } else {
                return String.format("%s%s", currencySymbol,
                        ResourceUtils.getString(R.string.cash));
            }
        }
        // Stock accounts in a currency other than USD, HKD or CNY match none of the later type
        // checks and end in "".
        if (type == 2) {
            if ("USD".equalsIgnoreCase(currency)) {
                return String.format("%s(%s)", ResourceUtils.getString(R.string.us_stock_asset),
                        ResourceUtils.getString(R.string.us_dollar));
            } else if ("HKD".equalsIgnoreCase(currency)) {
                return String.format("%s(%s)", ResourceUtils.getString(R.string.hk_stock_asset),
                        ResourceUtils.getString(R.string.hk_dollar));
            } else if ("CNY".equalsIgnoreCase(currency)) {
                return String.format("%s(%s)", ResourceUtils.getString(R.string.cn_shares_all_asset), ResourceUtils.getString(R.string.chinese_yuan));
            }
        }
        // Type 3 always reads as US option in US dollars, whatever currency is passed.
        if (type == 3)
            return String.format("%s(%s)", ResourceUtils.getString(R.string.us_option), ResourceUtils.getString(R.string.us_dollar));

        if (type == 4)
            return ResourceUtils.getString(R.string.virtual_asset);

        if (type == 5) {
            return String.format("%s(%s)", ResourceUtils.getString(R.string.foundation), currencySymbol);
        }

        if (type == 6) {
            return String.format("%s(%s)", ResourceUtils.getString(R.string.bond), currencySymbol);
        }
        if (type == 8) {
            return String.format("%s(%s)", ResourceUtils.getString(R.string.b_stock_account), currencySymbol);
        }
        if (type == 7) {
            return String.format("%s(%s)", ResourceUtils.getString(R.string.other_marker), currencySymbol);
        }
        // Types outside 1 to 8 give an empty title.
        return "";

    }

    /**
     * The inverse of getMarketCode, except that "usoption" also maps to 5, so it comes back as
     * "us".
     */
    public static String getMarketByCode(int code) {
        if (code == 0)
            return "hk";

        if (code == 5)
            return "us";

        return "";
    }

    /**
     * Uses the 0/5 numbering, not the 0 to 3 one kept by setMarketCode. Null or unknown names give
     * -1.
     */
    public static int getMarketCode(String marketName) {
        if ("hk".equalsIgnoreCase(marketName)) {
            return 0;
        } else if ("us".equalsIgnoreCase(marketName) || "usoption".equalsIgnoreCase(marketName)) {
            return 5;
        }
        return -1;
    }

    public static String getMarketNameByCode(Integer code) {
        // The null check must come before the int comparisons, because they unbox code.
        if (code == null)
            return "";
        if (code == 0)
            return "hk";

        if (code == 5)
            return "us";

        return "";
    }

    // type 资金账户类型 1现金 2股票 3期权 4虚拟资产 5基金 6债券 8B股 7其它
    public static int getAccountColor(String currency, int type) {
        // Returns a resolved color int. Cash or stock types in a currency other than USD, HKD or
        // CNY fall through to colorPrimary at the end, as do unknown types.
        if (type == 1) {
            if ("USD".equalsIgnoreCase(currency))
                return ResourceUtils.getColor(R.color.usd_cash);
            else if ("HKD".equalsIgnoreCase(currency))
                return ResourceUtils.getColor(R.color.hkd_cash);
            else if ("CNY".equalsIgnoreCase(currency))
                return ResourceUtils.getColor(R.color.cny_cash);
        }
        if (type == 2) {
            if ("USD".equalsIgnoreCase(currency))
                return ResourceUtils.getColor(R.color.usd_stock);
            else if ("HKD".equalsIgnoreCase(currency))
                return ResourceUtils.getColor(R.color.hkd_stock);
            else if ("CNY".equalsIgnoreCase(currency))
                return ResourceUtils.getColor(R.color.cny_stock);
        }
        if (type == 3)
            return ResourceUtils.getColor(R.color.usd_option);

        if (type == 4)
            return ResourceUtils.getColor(R.color.usd_crypto);

        if (type == 5)
            return ResourceUtils.getColor(R.color.hkd_fund);

        if (type == 6)
            return ResourceUtils.getColor(R.color.usd_bond);

        if (type == 8)
            return ResourceUtils.getColor(R.color.usd_b_stock);

        if (type == 7)
            return ResourceUtils.getColor(R.color.usd_other);

        return ResourceUtils.getColor(R.color.colorPrimary);
    }

    /**
     * 2 gives traditional Chinese and 3 gives English; every other value gives simplified Chinese.
     */
    public static String getLanguageName(int i) {
        switch (i) {
            case 2:
                return ResourceUtils.getString(R.string.traditional_chinese);
            case 3:
                return ResourceUtils.getString(R.string.english);
            default:
                return ResourceUtils.getString(R.string.simplified_chinese);// 默认为简体
        }
    }

    /**
     * The periods get shorter as the number rises: 0 is six months and 2 is one month. Other
     * values give an empty string.
     */
    public static String getPeriodText(int period) {
        switch (period) {
            case 0:
                return ResourceUtils.getString(R.string.nearly_six_months);
            case 1:
                return ResourceUtils.getString(R.string.nearly_three_months);
            case 2:
                return ResourceUtils.getString(R.string.nearly_one_month);
            default:
                return "";
        }
    }

    /**
     * Values other than 2, 3 and 4 give the ordinary financial account text.
     */
    public static String getAccountTypeText(int first) {
        switch (first) {
            case 2:
                return ResourceUtils.getString(R.string.intraday_financial_account_text);
            case 3:
                return ResourceUtils.getString(R.string.option_account_text);
            case 4:
                return ResourceUtils.getString(R.string.fully_authorize_account_text);
            default:
                return ResourceUtils.getString(R.string.financial_account_text);
        }
    }

    public static String getCurrencyCode(String market) {
        // market must not be null, because toLowerCase is called on it directly. "hs" and any
        // unknown market give "rmb".
        switch (market.toLowerCase()) {
            case "us":
            case "usoption":
            case "cryptoosl":
                return "usd";
            case "hk":
                return "hkd";
            default:
                return "rmb";
        }
    }

    /**
     * 0 and any unlisted value both give the yuan name.
     */
    public static String getCurrencyName(int types) {
        switch (types) {
            case 0:
                return ResourceUtils.getString(R.string.chinese_yuan);
            case 1:
                return ResourceUtils.getString(R.string.us_dollar);
            case 2:
                return ResourceUtils.getString(R.string.hk_dollar);
            default:
                return ResourceUtils.getString(R.string.chinese_yuan);
        }
    }

    /**
     * The name of a currency code ("CNY", "USD", "HKD", any case); another code is shown as it is.
     */
    public static String currencyName(String currency) {
        // A null currency falls through and returns null.
        if ("CNY".equalsIgnoreCase(currency)) {
            return getCurrencyName(0);
        } else if ("USD".equalsIgnoreCase(currency)) {
            return getCurrencyName(1);
        } else if ("HKD".equalsIgnoreCase(currency)) {
            return getCurrencyName(2);
        }
        return currency;
    }

    /**
     * The market code is updated on every call. The page state is replaced only for the hold,
     * today and conditional tags, which get types 0, 1 and 2.
     */
    public static void initPageState(String market, String tag) {
        setMarketCode(market);
        if (TextUtils.equals("frag_hold", tag)) {
            holdPageState = new HoldPageState(market, 0);
        } else if (TextUtils.equals("frag_today", tag)) {
            holdPageState = new HoldPageState(market, 1);
        } else if (TextUtils.equals("frag_conditional", tag)) {
            holdPageState = new HoldPageState(market, 2);
        }
    }

    /**
     * A plain holder for the market string and the page type number chosen in initPageState.
     */
    public static class HoldPageState {
        public String market;
        public int type;

        public HoldPageState(String market, int type) {
            this.market = market;
            this.type = type;

        }
    }

    /**
     * Returns whatever the currency symbol provider gives for the market string, so the market is
     * used as its lookup key.
     */
    public static String getMarketDisplayName(String market) {
        return CurrencySymbolProvider.INSTANCE.getSymbol(market);
    }

    /**
     * Maps 0 to 6, 2 to 1 and 9 to 0; every other status maps to 3. For example, 2 becomes 1.
     */
    public static int mapStatusCode(int status) {
        int settleStatus;
        switch (status) {
            case 0:
                settleStatus = 6;
                break;
            case 2:
                settleStatus = 1;
                break;
            case 9:
                settleStatus = 0;
                break;
            default:
                settleStatus = 3;
                break;
        }
        return settleStatus;
    }

    /**
     * 根据交易账户类型返回空列表的 icon
     *
     * @param j 账户类型
     * @return drawable 资源 id
     */
    public static int getEndOrderIcon(int j) {
        // The starting value, case 0 and the default all give the stock icon, so 1 and any unknown
        // type also show it.
        int style = R.drawable.icon_end_order_stock;
        switch (j) {
            case 2:
                //日内融资
                style = R.drawable.icon_end_order_daily_margin;
                break;
            case 3:
                //期权
                style = R.drawable.icon_end_order_option;
                break;
            case 4:
                //全权交易
                style = R.drawable.icon_end_order_authorize_account;
                break;
            default:
            case 0:
                style = R.drawable.icon_end_order_stock;
                break;
        }
        return style;
    }

    /**
     * Returns a color resource id, not a resolved color, so callers still need to resolve it, for
     * example with ResourceUtils.getColor. Types 0, 1 and any unknown type give the safe color.
     */
    public static int getRiskColor(int type) {
        switch (type) {
            case 3:
                return R.color.risk_danger;
            case 4:
                return R.color.risk_close;
            case 2:
                return R.color.risk_warning;
            default:
                return R.color.risk_safe;
        }
    }
}
