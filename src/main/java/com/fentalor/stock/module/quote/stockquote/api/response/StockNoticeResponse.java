/*
 * Holds a list of StockNotice items behind a getter only; the list is null until something outside
 * sets it.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import com.fentalor.stock.module.quote.stockquote.api.bean.StockNotice;

import java.io.Serializable;
import java.util.List;

public class StockNoticeResponse implements Serializable {
    private List<StockNotice> list;

    public List<StockNotice> getList() {
        return list;
    }
}
