/*
 * Response holding a list of HkStockNews items behind a getter; the list is null if nothing fills
 * it.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.stockquote.api.bean.HkStockNews;
import java.io.Serializable;
import java.util.List;

public class HkStockNewsResponse implements Serializable {
    private List<HkStockNews> list;

    public List<HkStockNews> getList() {
        return list;
    }
}
