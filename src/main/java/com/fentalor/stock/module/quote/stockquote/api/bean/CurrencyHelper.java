package com.fentalor.stock.module.quote.stockquote.api.bean;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * Currencies by the code the quote and finance data carry: 1 renminbi, 2 US dollar, 3 Hong Kong
 * dollar.
 */
public enum CurrencyHelper {
    CNY(1, R.string.stock_unit_cny),
    USD(2, R.string.stock_unit_usd),
    HKD(3, R.string.stock_unit_hkd);

    private final int code;
    private final int nameRes;

    CurrencyHelper(int code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    private static CurrencyHelper of(int code) {
        for (CurrencyHelper c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        return null;
    }

    /** Display name of the currency; null for an unknown code. */
    public static String getCurrencyName(int code) {
        CurrencyHelper c = of(code);
        return c == null ? null : ResourceUtils.getString(c.nameRes);
    }

    /** ISO code of the currency ("CNY"); "" for an unknown code. */
    public static String toCurrencyCode(int code) {
        CurrencyHelper c = of(code);
        return c == null ? "" : c.name();
    }
}
