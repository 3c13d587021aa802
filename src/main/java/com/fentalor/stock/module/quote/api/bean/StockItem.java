/*
 * A picker row for one stock with its code and name; selection and span size come from
 * HotStockItem.
 */
package com.fentalor.stock.module.quote.api.bean;

public class StockItem extends HotStockItem {
    private final String code;
    private final String name;

    public StockItem(String code, String name, boolean selected, int spanSize) {
        super(selected, spanSize);
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** "hk00700" is shown as "00700.HK". */
    public String getDisplayCode() {
        // Null, or a code of two characters or fewer such as "hk", comes back unchanged, since
        // nothing follows the prefix.
        if (code == null || code.length() <= 2) {
            return code;
        }
        return code.substring(2) + "." + code.substring(0, 2).toUpperCase();
    }
}
